// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer()          { return server; }
    public static void   setServer(Server s)  { server = s; }

    public static Player getPlayer(String name)                  { return server.getPlayer(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int    broadcastMessage(String message)          { return server.broadcastMessage(message); }

    /**
     * The holder is ignored in this stub; Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }
}
