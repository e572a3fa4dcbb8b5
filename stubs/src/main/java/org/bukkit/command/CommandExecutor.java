// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
