// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void    setCancelled(boolean cancel);
}
