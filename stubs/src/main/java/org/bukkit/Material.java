// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

/** The materials EvviTec names; crops carry their maximum age. */
public enum Material {
    AIR(false, 0),
    // Ores and what they give
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE,
    EMERALD_ORE, DEEPSLATE_EMERALD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, NETHER_GOLD_ORE, ANCIENT_DEBRIS,
    COAL, RAW_IRON, RAW_GOLD, RAW_COPPER, IRON_INGOT, GOLD_INGOT, COPPER_INGOT, NETHERITE_SCRAP, DIAMOND,
    // Crops and their items
    WHEAT(true, 7), CARROTS(false, 7), POTATOES(false, 7), BEETROOTS(false, 3), NETHER_WART(true, 3),
    SWEET_BERRY_BUSH(false, 3), COCOA(false, 2), SUGAR_CANE(true, 15), BAMBOO(true, 1), CAVE_VINES(false, 25),
    PUMPKIN, MELON, CHORUS_PLANT, PITCHER_PLANT, TORCHFLOWER,
    CARROT, POTATO, BEETROOT, SWEET_BERRIES, GLOW_BERRIES, COCOA_BEANS, MELON_SLICE, CHORUS_FRUIT,
    PITCHER_POD, TORCHFLOWER_SEEDS,
    // Mob drops and heads
    ROTTEN_FLESH, BONE, STRING, GUNPOWDER, GLASS_BOTTLE, BLAZE_ROD, PRISMARINE_SHARD, SPONGE, SADDLE,
    TOTEM_OF_UNDYING, PORKCHOP, ENDER_PEARL, PHANTOM_MEMBRANE, SLIME_BALL, MAGMA_CREAM, SCULK_SHRIEKER,
    FEATHER, LEATHER, WHITE_WOOL, RABBIT, ZOMBIE_HEAD, SKELETON_SKULL, CREEPER_HEAD, WITHER_SKELETON_SKULL,
    // Tools, icons and menu items
    IRON_PICKAXE, DIAMOND_PICKAXE, IRON_AXE, DIAMOND_HOE, BOW, CROSSBOW, BREWING_STAND, FURNACE, POTION,
    NETHER_STAR, SUNFLOWER, BARRIER, EXPERIENCE_BOTTLE, ARROW, PAPER, RED_DYE, LIME_DYE,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    YELLOW_STAINED_GLASS_PANE;

    private final boolean item;
    private final int     maxAge;

    Material() { this(true, 0); }

    Material(boolean item, int maxAge) {
        this.item   = item;
        this.maxAge = maxAge;
    }

    public boolean isItem() { return item; }

    /** 0 for a block that does not grow. */
    public int getMaxAge()  { return maxAge; }
}
