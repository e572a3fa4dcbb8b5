package fr.evvitec.coins;

/**
 * All effect categories a perk can apply.
 */
public enum PerkType {

    /**
     * Grants a vanilla PotionEffect passively.
     * Reads: {@code effect}, {@code amplifier}.
     */
    PASSIVE_EFFECT,

    /**
     * Multiplies job XP gains.
     * Reads: {@code multiplier}.
     */
    XP_MULTIPLIER,

    /**
     * Chance for doubled drops.
     * Reads: {@code chance}.
     */
    DOUBLE_DROP,

    /**
     * AUTO_SMELT, AUTO_REPLANT and KEEP_TOOLS read no extra keys; ownership is checked by perk ID,
     * not by this type.
     */
    AUTO_SMELT,

    AUTO_REPLANT,

    KEEP_TOOLS,

    /**
     * Multiplies Jobs-Coin earnings.
     * Reads: {@code multiplier}.
     */
    COIN_MULTIPLIER,

    /**
     * Adds a luck bonus.
     * Reads: {@code bonus}.
     */
    LUCK_BONUS
}
