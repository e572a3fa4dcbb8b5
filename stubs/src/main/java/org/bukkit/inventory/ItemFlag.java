// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES, HIDE_ENCHANTS, HIDE_UNBREAKABLE }
