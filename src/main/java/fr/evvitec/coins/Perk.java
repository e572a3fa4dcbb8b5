/*
 * Holds one shop perk. The fields fixed at construction come from every perks.yml entry, while the
 * type-specific values are filled in afterwards through setters, and only those that match the
 * perk's type. Values for other types keep their Java defaults, null or 0, so a reader must check
 * the type first, as JobsCoinsManager does before reading a multiplier, chance or effect.
 */
package fr.evvitec.coins;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

/**
 * Represents a single perk available in the shop.
 */
public class Perk {

    private final String id;
    private final String displayName;
    private final List<String> description;
    private final Material icon;
    private final PerkType type;
    private final int cost;
    private final int slot;
    private final String requires; // null or blank = no prerequisite

    // Type-specific data (may be null / 0 depending on type)
    private PotionEffectType effectType;
    /**
     * Potion amplifier, where 0 is the first level of the effect.
     */
    private int    amplifier;
    /**
     * Stays 0.0 for perks that are not multiplier types; the loader defaults it to 1.0 only for
     * XP_MULTIPLIER and COIN_MULTIPLIER.
     */
    private double multiplier;
    private double chance;
    private int    luckBonus;

    public Perk(String id, String displayName, List<String> description,
                Material icon, PerkType type, int cost, int slot, String requires) {
        this.id          = id;
        this.displayName = displayName;
        this.description = description;
        this.icon        = icon;
        this.type        = type;
        this.cost        = cost;
        this.slot        = slot;
        this.requires    = requires;
    }

    // ── Getters ──────────────────────────────────────────────
    public String       getId()          { return id; }
    public String       getDisplayName() { return displayName; }
    public List<String> getDescription() { return description; }
    public Material     getIcon()        { return icon; }
    public PerkType     getType()        { return type; }
    public int          getCost()        { return cost; }
    public int          getSlot()        { return slot; }
    public String       getRequires()    { return requires; }
    /**
     * A blank string counts as no prerequisite, as does the null the loader stores when the
     * requires key is absent.
     */
    public boolean      hasPrerequisite(){ return requires != null && !requires.isBlank(); }

    // ── Type-specific getters / setters ──────────────────────
    public PotionEffectType getEffectType()           { return effectType; }
    public void setEffectType(PotionEffectType t)     { this.effectType = t; }

    public int getAmplifier()                         { return amplifier; }
    public void setAmplifier(int a)                   { this.amplifier = a; }

    public double getMultiplier()                     { return multiplier; }
    public void setMultiplier(double m)               { this.multiplier = m; }

    public double getChance()                         { return chance; }
    public void setChance(double c)                   { this.chance = c; }

    public int getLuckBonus()                         { return luckBonus; }
    public void setLuckBonus(int b)                   { this.luckBonus = b; }
}
