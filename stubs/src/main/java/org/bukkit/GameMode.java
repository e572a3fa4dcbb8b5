// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
