// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

public enum Sound { ENTITY_PLAYER_LEVELUP }
