// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event;

public interface Listener {}
