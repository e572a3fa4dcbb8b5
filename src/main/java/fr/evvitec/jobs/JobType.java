/*
 * Defines the four jobs, each with a config key, a display name, a chat color and an icon
 * material. Menus and click handlers rely on declaration order, because slot i in the main menu
 * maps to values()[i]. fromKey resolves a config key case-insensitively and returns null when
 * nothing matches, so callers must handle null.
 */
package fr.evvitec.jobs;

import org.bukkit.ChatColor;
import org.bukkit.Material;

public enum JobType {
    MINER   ("miner",   "⛏ Miner",     ChatColor.GRAY,        Material.IRON_PICKAXE),
    FARMER  ("farmer",  "🌾 Farmer",    ChatColor.GREEN,       Material.DIAMOND_HOE),
    HUNTER  ("hunter",  "🏹 Hunter",    ChatColor.RED,         Material.BOW),
    ALCHEMIST("alchemist", "⚗ Alchemist", ChatColor.LIGHT_PURPLE, Material.BREWING_STAND);

    private final String configKey;
    private final String displayName;
    private final ChatColor color;
    private final Material icon;

    JobType(String configKey, String displayName, ChatColor color, Material icon) {
        this.configKey = configKey;
        this.displayName = displayName;
        this.color = color;
        this.icon = icon;
    }

    public String getConfigKey()  { return configKey; }
    public String getDisplayName(){ return displayName; }
    public ChatColor getColor()   { return color; }
    public Material getIcon()     { return icon; }

    /**
     * ChatColor's string form is its color code, so this prefixes the name, for example the gray
     * code followed by "⛏ Miner".
     */
    public String getColored() { return color + displayName; }

    /**
     * Linear scan over the four constants. For example "MINER" and "miner" both resolve, and null
     * is returned for an unknown key.
     */
    public static JobType fromKey(String key) {
        for (JobType t : values())
            if (t.configKey.equalsIgnoreCase(key)) return t;
        return null;
    }
}
