// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.command;

public interface CommandSender {
    void    sendMessage(String message);
    boolean hasPermission(String permission);
    String  getName();
}
