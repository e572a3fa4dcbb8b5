// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

/** A player on the stand-in server: what it is shown is printed under its name. */
public class Player extends HumanEntity implements CommandSender {
    private final Server          server;
    private final String          name;
    private final UUID            uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode      gameMode = GameMode.SURVIVAL;
    private boolean       op;
    private boolean       online   = true;
    private InventoryView view;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name   = name;
        // Offline-mode id: the same name gets the same UUID after a restart.
        this.uuid   = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void show(String what, String text) {
        server.print("[" + name + "] " + what + ": " + ChatColor.stripColor(text));
    }

    public String          getName()          { return name; }
    public UUID            getUniqueId()      { return uuid; }
    public PlayerInventory getInventory()     { return inventory; }
    public GameMode        getGameMode()      { return gameMode; }
    public void            setGameMode(GameMode m) { this.gameMode = m; }
    public boolean         isOp()             { return op; }
    public void            setOp(boolean op)  { this.op = op; }
    public boolean         isOnline()         { return online; }
    public void            setOnline(boolean b) { this.online = b; }
    public InventoryView   getOpenInventory() { return view; }

    /**
     * Only the declared default decides here, unlike Bukkit, where permissions granted to the
     * player itself also count.
     */
    public boolean hasPermission(String perm) { return server.hasPermission(this, perm); }

    public void sendMessage(String message)   { show("chat", message); }

    /**
     * The fade and stay times are ignored: the title is only printed, never timed as Bukkit shows
     * it.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title + " / " + subtitle);
    }

    /**
     * The location, volume and pitch are ignored, and the sound is printed rather than played.
     */
    public void playSound(Location loc, Sound sound, float volume, float pitch) { show("sound", sound.name()); }

    /**
     * This only prints the effect and always returns true, where Bukkit applies it to the player.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        show("effect", effect.getType().getKey().getKey() + " " + (effect.getAmplifier() + 1)
                + " for " + effect.getDuration() + " ticks");
        return true;
    }

    public InventoryView openInventory(Inventory inv) {
        view = new InventoryView(inv, inventory);
        show("opens", "\"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)");
        IntStream.range(0, inv.getSize()).forEach(i -> {
            ItemStack item = inv.getItem(i);
            ItemMeta  meta = item == null ? null : item.getItemMeta();
            String    shown = meta == null ? "" : ChatColor.stripColor(meta.getDisplayName());
            if (shown.isBlank()) return;
            String lore = meta.getLore().stream().map(ChatColor::stripColor).filter(l -> !l.isBlank())
                    .collect(Collectors.joining(" | "));
            server.print(String.format("  %2d %s \"%s\" %s", i, item.getType(), shown, lore));
        });
        return view;
    }

    public void closeInventory() {
        if (view == null) return;
        view = null;
        show("closes", "inventory");
    }

    public Spigot spigot() { return new Spigot(); }

    /** Chat of other kinds, through the chat components API. */
    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent c : components) text.append(c.toPlainText());
            show(type == ChatMessageType.ACTION_BAR ? "action bar" : "chat", text.toString());
        }
    }
}
