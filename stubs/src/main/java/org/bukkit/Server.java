// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server: its online players, one world, commands, permission defaults, events and
 * scheduler. Everything a player or the console is shown goes to the print stream, colours
 * stripped.
 */
public class Server {
    private final PrintStream                out;
    private final World                      world         = new World(this);
    private final PluginManager              pluginManager = new PluginManager(this);
    private final BukkitScheduler            scheduler     = new BukkitScheduler();
    private final Map<String, Player>        players       = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands      = new HashMap<>();
    private final Map<String, String>        permissions   = new HashMap<>();
    private final CommandSender              console;

    public Server(PrintStream out) {
        this.out = out;
        this.console = new CommandSender() {
            public void    sendMessage(String message) { print("[console] " + ChatColor.stripColor(message)); }
            public boolean hasPermission(String perm)  { return true; }
            public String  getName()                   { return "CONSOLE"; }
        };
    }

    public void print(String line) { out.println(line); }

    public PluginManager   getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler()     { return scheduler; }
    public World           getWorld()         { return world; }
    public CommandSender   getConsoleSender() { return console; }

    // ── Players ──────────────────────────────────────────────
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public void addPlayer(Player p)    { players.put(p.getName().toLowerCase(), p); }
    public void removePlayer(Player p) { players.remove(p.getName().toLowerCase()); }

    public int broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    // ── Permissions: plugin.yml's defaults ("true", "false", "op", "not op") ──
    public void setPermissionDefault(String perm, String def) { permissions.put(perm, def); }

    public boolean hasPermission(Player p, String perm) {
        // A permission no plugin declares is given to operators only.
        return switch (permissions.getOrDefault(perm, "op").toLowerCase()) {
            case "true"   -> true;
            case "false"  -> false;
            case "not op" -> !p.isOp();
            default       -> p.isOp();
        };
    }

    // ── Commands ─────────────────────────────────────────────
    public void          registerCommand(PluginCommand cmd) { commands.put(cmd.getName(), cmd); }
    public PluginCommand getPluginCommand(String name)      { return commands.get(name.toLowerCase()); }

    /** Runs "/label args…" for the sender; false when no plug-in declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand cmd = getPluginCommand(parts[0]);
        if (cmd == null) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return false; }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (!cmd.getExecutor().onCommand(sender, cmd, parts[0], args))
            sender.sendMessage(cmd.getUsage().replace("<command>", parts[0]));
        return true;
    }

    /** Completes the last word of a partly typed "/label args…". */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand cmd = getPluginCommand(parts[0]);
        if (cmd == null || cmd.getTabCompleter() == null || parts.length < 2) return List.of();
        return cmd.getTabCompleter().onTabComplete(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
