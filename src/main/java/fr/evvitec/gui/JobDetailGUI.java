/*
 * Builds and opens a six-row chest inventory describing one job for one player: its level, XP bar,
 * prestige stars, every configured action with its lock state, and join/leave and prestige
 * controls. open reads all player and job state once at the start, so every slot reflects the same
 * snapshot. It then fills the status row (slots 0–8), the actions area (9–44) and the control row
 * (45–53). The title embeds the job's display name between TITLE_PREFIX and "§8]", which is what
 * the static isDetailGUI and getTypeFromTitle later match on. All items go through the shared
 * makeItem/makeGlow/filler builders.
 */
package fr.evvitec.gui;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.jobs.JobType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Per-job detail GUI showing progress, level, actions and join/leave controls.
 */
public class JobDetailGUI {

    /** Title prefix used to detect this GUI. */
    public static final String TITLE_PREFIX = "§8[";

    /**
     * Source of the player data, job and coins managers; they are queried on each open call rather
     * than cached, so reopening shows fresh values.
     */
    private final EvviTecPlugin plugin;

    public JobDetailGUI(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, JobType type) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        int level = data.getLevel(type);
        int maxLevel = plugin.getJobManager().getMaxLevel();
        double xp = data.getXP(type);
        // XP needed for the current level, used both for the numeric text and as the denominator
        // of the XP bar.
        double reqXP = plugin.getJobManager().getRequiredXP(level);
        int prestige = data.getPrestige(type);
        boolean active = data.hasJob(type);

        // Title reflects current job so we can detect it later
        String title = TITLE_PREFIX + type.getColor() + type.getDisplayName() + "§8]";
        // 54 slots is six rows of nine; every hard-coded slot below (up to 53) relies on this
        // size.
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // ── ROW 0: Status bar ──────────────────────────────────────────────
        // Slot 0: Job icon + status
        String stars = prestige > 0 ? " §d" + "★".repeat(prestige) : "";
        // Prestige line appears only when prestige is above zero, so the lore length varies by one
        // line.
        List<String> statLore = new ArrayList<>();
        statLore.add("");
        if (prestige > 0) statLore.add("§d★ Prestige " + prestige);
        statLore.add("§8▸ Level: " + type.getColor() + level + "§7/" + maxLevel);
        // The int casts truncate, so 12.7 XP shows as 12.
        statLore.add("§8▸ XP: §f" + (int) xp + "§7/" + (int) reqXP);
        // With reqXP 120 and xp 30, buildXPBar fills 30/120*20 = 5 of the 20 segments.
        statLore.add(buildXPBar(xp, reqXP, 20));
        statLore.add("");
        statLore.add(active ? "§a✔ Active job" : "§7Not active — click Join to start");
        inv.setItem(0, makeGlow(type.getIcon(),
                type.getColor() + "§l" + type.getDisplayName() + stars,
                statLore));

        // Slot 1: Level indicator
        inv.setItem(1, makeItem(Material.EXPERIENCE_BOTTLE,
                "§e§lLevel §f" + level + "§7/§f" + maxLevel,
                "§7" + (int) xp + "§8/§7" + (int) reqXP + " XP",
                "",
                level >= maxLevel ? "§6Max level reached! Use /jobs prestige" : "§7Keep working to level up!"));

        // Slots 2–6: empty/filler
        for (int i = 2; i <= 6; i++) inv.setItem(i, filler(Material.GRAY_STAINED_GLASS_PANE));

        // Slot 7: Jobs-Coins quick link
        int coins = plugin.getJobsCoinsManager().getCoins(player.getUniqueId());
        // Balance is looked up by UUID, the same key the shop GUI uses.
        inv.setItem(7, makeItem(Material.SUNFLOWER,
                "§6§lJobs-Coins: §e" + coins + " ✦",
                "§7Click §e/jobs shop §7to spend them."));

        // Slot 8: Back button
        inv.setItem(8, makeItem(Material.ARROW, "§7§l← Back",
                "§8Return to job list."));

        // ── Rows 1–4 (slots 9–44): Job actions ────────────────────────────
        List<String> actions = new ArrayList<>(plugin.getJobManager().getActionsForJob(type));
        // Sorting ascending by minimum level puts every unlocked action (level >= minLevel) before
        // every locked one. List.sort is stable, so actions with equal minimum levels keep the
        // manager's order. The sort acts on the ArrayList copy made just above.
        actions.sort(Comparator.comparingInt(a -> plugin.getJobManager().getMinLevel(type, a)));

        // Cursor over the 36 action slots 9–44.
        int slot = 9;
        for (String actionKey : actions) {
            // Actions beyond the 36th are not shown, so a job with more actions than that loses
            // the highest-level ones.
            if (slot >= 45) break;

            int minLevel = plugin.getJobManager().getMinLevel(type, actionKey);
            double actionXP = plugin.getJobManager().getActionXP(type, actionKey);
            // Example: at level 5 an action with minLevel 5 is unlocked, and one with minLevel 6
            // is locked.
            boolean unlocked = level >= minLevel;

            Material mat;
            if (unlocked) {
                // Pick a relevant material for the action
                mat = getMaterialForAction(type, actionKey);
                List<String> lore = new ArrayList<>();
                lore.add("");
                lore.add("§8▸ XP: §e+" + (int) actionXP);
                lore.add("§8▸ Min level: §f" + minLevel);
                lore.add("");
                lore.add("§a✔ Unlocked");
                inv.setItem(slot, makeItem(mat, type.getColor() + formatKey(actionKey), lore));
            } else {
                mat = Material.RED_STAINED_GLASS_PANE;
                List<String> lore = new ArrayList<>();
                lore.add("");
                lore.add("§8▸ XP: §e+" + (int) actionXP + " §8(when unlocked)");
                lore.add("§8▸ Required level: §c" + minLevel);
                lore.add("");
                lore.add("§c✖ Locked — reach level §e" + minLevel);
                // Locked entries carry no job colour, only the red lock name.
                inv.setItem(slot, makeItem(mat, "§c§l🔒 " + formatKey(actionKey), lore));
            }
            // Advanced only after an item is placed, so after the loop slot is the first free
            // action slot.
            slot++;
        }
        // Fill remaining empty slots in actions section
        for (int i = slot; i < 45; i++) {
            // Covers slots left empty when the job has fewer than 36 actions; with zero actions
            // all of 9–44 become black panes.
            inv.setItem(i, filler(Material.BLACK_STAINED_GLASS_PANE));
        }

        // ── Row 5 (slots 45–53): Controls ──────────────────────────────────
        // Slot 45: Join / Leave
        if (active) {
            // stripColor removes colour codes from the display name so the surrounding §7 colour
            // applies to the whole sentence.
            inv.setItem(45, makeItem(Material.RED_DYE, "§c§lLeave " + type.getDisplayName(),
                    "§7Stop working as a " + ChatColor.stripColor(type.getDisplayName()) + ".",
                    "",
                    "§cClick to leave."));
        } else {
            inv.setItem(45, makeGlow(Material.LIME_DYE, "§a§lJoin " + type.getDisplayName(),
                    List.of("§7Start working as a " + ChatColor.stripColor(type.getDisplayName()) + ".",
                            "", "§eClick to join!")));
        }

        // Slots 46–48: filler
        for (int i = 46; i <= 48; i++) inv.setItem(i, filler(Material.GRAY_STAINED_GLASS_PANE));

        // Slot 49: Prestige button (only at max level for an active job)
        if (level >= maxLevel && active) {
            // Shown only when the player is at or above max level and the job is active. The +100
            // line is lore text only.
            inv.setItem(49, makeGlow(Material.NETHER_STAR,
                    "§5§l★ PRESTIGE",
                    List.of("§7You have reached §eLevel " + maxLevel + "§7!",
                            "§7Prestige to restart with a §d★ bonus§7.",
                            "§8You will receive: §6+100 ✦",
                            "",
                            "§5Click to prestige!")));
        } else {
            // Otherwise slot 49 is an informational paper showing level against max.
            inv.setItem(49, makeItem(Material.PAPER, "§fProgress to Prestige",
                    "§7Reach §eLevel " + maxLevel + " §7to prestige.",
                    "§8Current: §e" + level + "§8/" + maxLevel));
        }

        // Slots 50–52: filler
        for (int i = 50; i <= 52; i++) inv.setItem(i, filler(Material.GRAY_STAINED_GLASS_PANE));

        // Slot 53: Close
        inv.setItem(53, makeItem(Material.BARRIER, "§c§lClose", "§8Close this menu."));

        // Opening a new inventory replaces whatever the player had open.
        player.openInventory(inv);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    /** Returns a representative material for display purposes. */
    private Material getMaterialForAction(JobType type, String key) {
        // Special case: blocks whose item form has a different name
        Material blockToItem = switch (key.toUpperCase()) {
            case "CARROTS" -> Material.CARROT;
            case "POTATOES" -> Material.POTATO;
            case "BEETROOTS" -> Material.BEETROOT;
            case "SWEET_BERRY_BUSH" -> Material.SWEET_BERRIES;
            case "CAVE_VINES" -> Material.GLOW_BERRIES;
            case "COCOA" -> Material.COCOA_BEANS;
            case "MELON" -> Material.MELON_SLICE;
            case "CHORUS_PLANT" -> Material.CHORUS_FRUIT;
            case "PITCHER_PLANT" -> Material.PITCHER_POD;
            case "TORCHFLOWER" -> Material.TORCHFLOWER_SEEDS;
            default -> null;
        };
        // The block-to-item table is checked first, so its entries win even when the key would
        // also parse as a valid item.
        if (blockToItem != null) return blockToItem;

        // 1. If the key is already a valid item (like SUGAR, POTION, etc), use it.
        try {
            // Key matching is case-insensitive via toUpperCase. Unknown names throw
            // IllegalArgumentException, which is swallowed so the fallbacks below run; a known
            // Material that is not an item also falls through.
            Material mat = Material.valueOf(key.toUpperCase());
            if (mat.isItem()) return mat;
        } catch (IllegalArgumentException ignored) {}

        // 2. Alchemist actions that aren't items fall back to a potion
        if (type == JobType.ALCHEMIST) return Material.POTION;

        // 3. Mob drops fallback
        return switch (key.toUpperCase()) {
            // Reached only by non-alchemist keys that are neither mapped blocks nor items, such as
            // entity names.
            case "ZOMBIE" -> Material.ROTTEN_FLESH;
            case "SKELETON" -> Material.BONE;
            case "SPIDER", "CAVE_SPIDER" -> Material.STRING;
            case "CREEPER" -> Material.GUNPOWDER;
            case "DROWNED" -> Material.ROTTEN_FLESH;
            case "PILLAGER" -> Material.CROSSBOW;
            case "VINDICATOR" -> Material.IRON_AXE;
            case "WITCH" -> Material.GLASS_BOTTLE;
            case "BLAZE" -> Material.BLAZE_ROD;
            case "WITHER_SKELETON" -> Material.WITHER_SKELETON_SKULL;
            case "GUARDIAN" -> Material.PRISMARINE_SHARD;
            case "ELDER_GUARDIAN" -> Material.SPONGE;
            case "RAVAGER" -> Material.SADDLE;
            case "EVOKER" -> Material.TOTEM_OF_UNDYING;
            case "PIGLIN_BRUTE" -> Material.GOLD_INGOT;
            case "HOGLIN" -> Material.PORKCHOP;
            case "ENDERMAN" -> Material.ENDER_PEARL;
            case "PHANTOM" -> Material.PHANTOM_MEMBRANE;
            case "SLIME" -> Material.SLIME_BALL;
            case "MAGMA_CUBE" -> Material.MAGMA_CREAM;
            case "WARDEN" -> Material.SCULK_SHRIEKER;
            case "CHICKEN" -> Material.FEATHER;
            case "COW" -> Material.LEATHER;
            case "PIG" -> Material.PORKCHOP;
            case "SHEEP" -> Material.WHITE_WOOL;
            case "RABBIT" -> Material.RABBIT;
            // Any unrecognised key shows as paper.
            default -> Material.PAPER;
        };
    }

    /**
     * filled = (int)(cur / max * bars); e.g. 45 of 60 with 20 bars gives 15 filled. A max of 0
     * shows a full bar. A value above max fills every bar, and a negative value fills none.
     */
    private String buildXPBar(double cur, double max, int bars) {
        int filled = (max == 0) ? bars : (int)(cur / max * bars);
        StringBuilder sb = new StringBuilder("§7[");
        for (int i = 0; i < bars; i++) sb.append(i < filled ? "§e█" : "§8░");
        return sb.append("§7]").toString();
    }

    private String formatKey(String key) {
        // Example: "WITHER_SKELETON" becomes "Wither Skeleton". Each underscore-separated part
        // must be non-empty, since charAt(0) is read.
        String[] parts = key.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        return sb.toString().trim();
    }

    // ── Item builders ──────────────────────────────────────────────────────

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Some materials (such as air) have no meta; such items are returned unnamed.
        if (meta == null) return item;
        meta.setDisplayName(c(name));
        // Name and lore pass through c, which turns '&' codes into '§'. Strings here already use
        // '§', which c leaves unchanged.
        if (lore.length > 0) meta.setLore(Arrays.stream(lore).map(this::c).toList());
        // Hides attribute, enchantment and unbreakable tooltips so only the custom name and lore
        // show.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        // Adapter so callers can pass a built List instead of varargs.
        return makeItem(mat, name, lore.toArray(new String[0]));
    }

    /**
     * Adds a real level-1 enchantment purely for the glint, trying unbreaking first and then
     * sharpness. The true flag ignores level and item restrictions, so it applies to dyes, stars
     * and icons alike.
     */
    private ItemStack makeGlow(Material mat, String name, List<String> lore) {
        ItemStack item = makeItem(mat, name, lore);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            Enchantment e = Registry.ENCHANTMENT
                    .get(NamespacedKey.minecraft("unbreaking"));
            if (e == null) e = Registry.ENCHANTMENT
                    .get(NamespacedKey.minecraft("sharpness"));
            if (e != null) meta.addEnchant(e, 1, true);
            // Keeps the enchantment name out of the tooltip, leaving only the glow.
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack filler(Material mat) {
        // "§r" is a reset code, so the pane's name renders as effectively blank.
        return makeItem(mat, "§r");
    }

    private String c(String s) { return ChatColor.translateAlternateColorCodes('&', s); }

    // ── Static helper: detect this GUI ────────────────────────────────────
    public static boolean isDetailGUI(String title) {
        // Needs both the prefix and the closing "§8]" that open builds into the title.
        return title.startsWith(TITLE_PREFIX) && title.contains("§8]");
    }

    /** Extracts the JobType from the GUI title, or null if not found. */
    public static JobType getTypeFromTitle(String title) {
        // Plain substring match in enum order: the first job whose display name appears anywhere
        // in the title wins.
        for (JobType t : JobType.values()) {
            if (title.contains(t.getDisplayName())) return t;
        }
        // Null means no job name was found in the title; callers must handle it.
        return null;
    }
}
