// Stand-in for the Minecraft server (stubs/): loads the plug-in through plugin.yml and delivers
// players' commands, clicks and game events, one action a line.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionType;

public class Console {
    private final File   pluginsDir;
    private final Server server;
    private JavaPlugin   plugin;
    private int          joins;

    public Console(File pluginsDir, PrintStream out) {
        this.pluginsDir = pluginsDir;
        this.server     = new Server(out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "run/plugins"), System.out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) console.run(line);
        console.stop();
    }

    /** Reads plugin.yml, declares its commands and permissions, creates its main class and enables it. */
    public void start() throws Exception {
        YamlConfiguration yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = YamlConfiguration.loadConfiguration(in);
        }
        String name = yml.getString("name");
        ConfigurationSection cmds = yml.getConfigurationSection("commands");
        for (String cmd : cmds == null ? List.<String>of() : cmds.getKeys(false))
            server.registerCommand(new PluginCommand(cmd, cmds.getString(cmd + ".usage", "/" + cmd)));
        // Permission names hold dots, so they are read from the map, not by path.
        if (yml.get("permissions") instanceof Map<?, ?> perms)
            perms.forEach((perm, p) -> server.setPermissionDefault(String.valueOf(perm),
                    String.valueOf(p instanceof Map<?, ?> m ? m.get("default") : "op")));

        plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsDir, name));
        plugin.onEnable();
        server.print("[server] Enabled " + name + " v" + yml.getString("version"));
    }

    public void stop() {
        plugin.onDisable();
        server.print("[server] Stopped");
    }

    /** Carries out one action; a line it cannot read is answered, not thrown. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        try {
            if (w[0].startsWith("/")) { server.dispatchCommand(server.getConsoleSender(), line.trim()); return; }
            if (w.length > 1 && w[1].startsWith("/")) { server.dispatchCommand(player(w[0]), line.trim().substring(w[0].length()).trim()); return; }
            switch (w[0]) {
                case "join"    -> join(w[1]);
                case "quit"    -> quit(player(w[1]));
                case "op"      -> player(w[1]).setOp(true);
                case "mode"    -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                case "tab"     -> tab(w[1], line.substring(line.indexOf('/')));
                case "click"   -> click(player(w[1]), Integer.parseInt(w[2]));
                case "break"   -> breakBlock(player(w[1]), material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : -1);
                case "kill"    -> kill(player(w[1]), EntityType.valueOf(w[2].toUpperCase()), w.length > 3 ? material(w[3]) : Material.ROTTEN_FLESH);
                case "brew"    -> brew(player(w[1]), PotionType.valueOf(w[2].toUpperCase()));
                case "give"    -> give(player(w[1]), new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                case "die"     -> die(player(w[1]));
                case "respawn" -> respawn(player(w[1]));
                case "tick"    -> server.getScheduler().advance(Long.parseLong(w[1]));
                default        -> server.print("[server] Unknown action: " + w[0] + " (see README)");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("[server] Cannot do \"" + line.trim() + "\": " + e.getMessage());
        }
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private static Material material(String name) { return Material.valueOf(name.toUpperCase()); }

    private void join(String name) {
        // Each player stands apart from the others, so "beside the player" means one player only.
        Player p = new Player(server, name, new Location(server.getWorld(), 100 * joins++, 64, 0));
        server.addPlayer(p);
        server.print("[server] " + name + " joined the game");
        server.getPluginManager().callEvent(new PlayerJoinEvent(p));
    }

    private void quit(Player p) {
        server.getPluginManager().callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
        server.removePlayer(p);
        server.print("[server] " + p.getName() + " left the game");
    }

    private void tab(String who, String partial) {
        CommandSender sender = who.equalsIgnoreCase("console") ? server.getConsoleSender() : player(who);
        server.print("[" + sender.getName() + "] tab: " + String.join(", ", server.tabComplete(sender, partial)));
    }

    private void click(Player p, int slot) {
        if (p.getOpenInventory() == null) throw new IllegalArgumentException(p.getName() + " has no inventory open");
        // No item is moved whether or not the event is cancelled; on a real server an uncancelled
        // click picks up or places items.
        server.getPluginManager().callEvent(new InventoryClickEvent(p, p.getOpenInventory(), slot));
    }

    /** The block in front of the player; a crop without an age given is ripe. */
    private void breakBlock(Player p, Material type, int age) {
        Block block = p.getLocation().add(1, 0, 0).getBlock();
        // The block is created here just before the break, while on a real server the player
        // breaks a block that is already in the world.
        block.place(type, age < 0 ? type.getMaxAge() : age);
        BlockBreakEvent e = new BlockBreakEvent(block, p);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        if (e.isDropItems() && p.getGameMode() != GameMode.CREATIVE)
            block.getDrops(p.getInventory().getItemInMainHand()).forEach(d -> p.getWorld().dropItemNaturally(block.getLocation(), d));
        block.place(Material.AIR, 0);
    }

    private void kill(Player p, EntityType type, Material drop) {
        LivingEntity mob = new LivingEntity(type, p.getLocation().add(2, 0, 0));
        mob.setKiller(p);
        // The one drop comes from the action line, rotten flesh by default, whatever the mob; a
        // real server takes a mob's drops from its loot table.
        EntityDeathEvent e = new EntityDeathEvent(mob, new ArrayList<>(List.of(new ItemStack(drop))));
        server.getPluginManager().callEvent(e);
        e.getDrops().forEach(d -> p.getWorld().dropItemNaturally(mob.getLocation(), d));
    }

    /** A brewing stand beside the player turns out three bottles of the potion type. */
    private void brew(Player p, PotionType type) {
        Block stand = p.getLocation().add(1, 0, 0).getBlock();
        stand.place(Material.BREWING_STAND, 0);
        List<ItemStack> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ItemStack bottle = new ItemStack(Material.POTION);
            PotionMeta meta = (PotionMeta) bottle.getItemMeta();
            meta.setBasePotionType(type);
            bottle.setItemMeta(meta);
            results.add(bottle);
        }
        // Whether the event was cancelled is not checked, so the message still prints; on a real
        // server a cancelled brew leaves the stand's bottles unchanged.
        server.getPluginManager().callEvent(new BrewEvent(stand, results));
        server.print("[world] brewing stand at " + stand.getLocation() + " brewed 3 x " + type);
    }

    private void give(Player p, ItemStack item) {
        p.getInventory().addItem(item);
        server.print("[" + p.getName() + "] receives " + item);
    }

    private void respawn(Player p) {
        server.print("[" + p.getName() + "] respawned");
        // Only the event is fired; the player is not moved or healed, unlike a real respawn.
        server.getPluginManager().callEvent(new PlayerRespawnEvent(p));
    }

    /** The inventory drops, but for what the death event takes out of the drops. */
    private void die(Player p) {
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(p.getInventory().getContents()).filter(i -> i != null).toList());
        // The inventory is emptied before the event is fired, and no keep-inventory setting on the
        // event is read; on a real server that setting keeps the items.
        p.getInventory().clear();
        server.print("[" + p.getName() + "] died");
        PlayerDeathEvent e = new PlayerDeathEvent(p, drops);
        server.getPluginManager().callEvent(e);
        e.getDrops().forEach(d -> p.getWorld().dropItemNaturally(p.getLocation(), d));
    }
}
