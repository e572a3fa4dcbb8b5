/*
 * Builds and opens the 54-slot jobs main menu for one player. The menu has an orange border with
 * black filler, a header with the player's coin balance and perk count, one icon per job, a shop
 * button and a close button. Each job icon comes from buildJobIcon, which reads the player's
 * level, XP and prestige and lists the next unlocks. makeItem and makeGlow build every stack and
 * translate & color codes. Click listeners recognize this menu only by matching its title against
 * TITLE.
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

public class MainMenuGUI {

    /**
     * Written with section-sign codes rather than & codes because it is passed to the inventory
     * as-is and compared by exact equality in isMainMenu. Changing it changes which open views the
     * click listeners treat as this menu.
     */
    public static final String TITLE = "§8§l⚙ §6§lJobs";

    private final EvviTecPlugin plugin;

    public MainMenuGUI(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // No holder is given, so the menu can be recognized later only by its title.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);
        PlayerData data = plugin.getPlayerDataManager().getData(player);

        // Slot i shows JobType.values()[i]. This array must have an entry for each JobType
        // constant, or the loop below runs past it. It must also match the slots that handleMain
        // in JobsGUIListener maps back to jobs.
        int[] jobSlots = {19, 21, 23, 25};

        // Top row 0-8 and bottom row 45-53 become border panes.
        for (int i = 0; i < 9; i++) inv.setItem(i, border());
        for (int i = 45; i < 54; i++) inv.setItem(i, border());
        // Puts border panes in column 0 and column 8 of rows 1 to 4, which are slots 9/17, 18/26,
        // 27/35 and 36/44.
        for (int r = 1; r <= 4; r++) {
            inv.setItem(r * 9, border());
            inv.setItem(r * 9 + 8, border());
        }

        // Fills every interior slot still empty with black glass. It starts at 10 because slot 9
        // is already a border. The later setItem calls at slots 4, 19-25, 40 and 49 overwrite
        // border or filler panes.
        for (int i = 10; i < 45; i++) if (inv.getItem(i) == null) inv.setItem(i, filler());

        int totalCoins = plugin.getJobsCoinsManager().getCoins(player.getUniqueId());

        inv.setItem(4, makeItem(Material.NETHER_STAR,
                "&6&lYour Jobs",
                "&7Choose a profession and level it up!",
                "",
                "&6Jobs-Coins: &e" + totalCoins + " ✦",
                "&8Use /jobs shop to spend them",
                "",
                "&7Perks owned: &e" + plugin.getJobsCoinsManager().getOwnedPerks(player.getUniqueId()).size()
        ));

        JobType[] types = JobType.values();
        for (int i = 0; i < types.length; i++) {
            inv.setItem(jobSlots[i], buildJobIcon(types[i], data));
        }

        inv.setItem(40, makeGlow(Material.SUNFLOWER,
                "&6&l✦ Jobs-Coins Shop",
                "&7Spend your coins on perks.",
                "&6Balance: &e" + totalCoins + " ✦",
                "",
                "&eClick to open!"
        ));

        inv.setItem(49, makeItem(Material.BARRIER, "&c&lClose", "&8Close this menu."));

        player.openInventory(inv);
    }

    private ItemStack buildJobIcon(JobType type, PlayerData data) {
        boolean active  = data.hasJob(type);
        int level       = data.getLevel(type);
        int maxLevel    = plugin.getJobManager().getMaxLevel();
        double currentXP  = data.getXP(type);
        // The XP target for the player's current level, which is what must be reached to advance.
        double requiredXP = plugin.getJobManager().getRequiredXP(level);
        int prestige      = data.getPrestige(type);
        // An empty string at prestige 0; the stars are only shown when prestige is above zero.
        String stars      = "★".repeat(prestige);

        List<String> lore = new ArrayList<>();
        lore.add("");

        if (prestige > 0) {
            lore.add("&d" + stars + " Prestige " + prestige);
        }

        lore.add("&8▸ Level: " + type.getColor() + level + "&7/" + maxLevel);
        lore.add("&8▸ XP: &f" + (int) currentXP + "&7/" + (int) requiredXP);

        lore.add(buildXPBar(currentXP, requiredXP, 20));
        lore.add("");

        lore.add("&7Upcoming unlocks:");
        // Keeps the job's actions whose minimum level is above the player's level, nearest first,
        // at most three. For example, at level 5 with actions unlocking at 3, 8, 12, 20 and 30, it
        // shows 8, 12 and 20. An action name such as DEEPSLATE_IRON_ORE is shown as "deepslate
        // iron ore".
        plugin.getJobManager().getActionsForJob(type).stream()
                .filter(a -> plugin.getJobManager().getMinLevel(type, a) > level)
                .sorted(Comparator.comparingInt(a -> plugin.getJobManager().getMinLevel(type, a)))
                .limit(3)
                .forEach(a -> lore.add("&8  Lv." + plugin.getJobManager().getMinLevel(type, a)
                        + " → &7" + a.replace("_", " ").toLowerCase()));

        lore.add("");
        lore.add(active
                ? "&a✔ Active — &eclick to view details"
                : "&eClick to view details & join");

        // A joined job glows and gets its prestige stars appended to the name. A job not joined
        // shows a plain colored name.
        return active
                ? makeGlow(type.getIcon(), type.getColored() + (prestige > 0 ? " &d" + stars : ""), lore)
                : makeItem(type.getIcon(), type.getColor() + type.getDisplayName(), lore);
    }

    private String buildXPBar(double cur, double max, int bars) {
        // The fill is truncated, for example 50 of 200 XP over 20 bars gives (int)(0.25 * 20) = 5
        // yellow blocks. A zero requirement draws a full bar. XP above the requirement also fills
        // all 20, because i never reaches filled.
        int filled = max == 0 ? bars : (int)(cur / max * bars);
        StringBuilder sb = new StringBuilder("§7[");
        for (int i = 0; i < bars; i++) sb.append(i < filled ? "§e█" : "§8░");
        return sb.append("§7]").toString();
    }

    public static boolean isMainMenu(String title) {
        return title.equals(TITLE);
    }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        // When no meta exists for the material, the stack is returned without name or lore.
        if (meta == null) return item;
        meta.setDisplayName(c(name));
        meta.setLore(Arrays.stream(lore).map(this::c).toList());
        // Hides attribute lines such as tool damage and the enchantment list, so tools like the
        // pickaxe icon show only the custom lore.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        return makeItem(mat, name, lore.toArray(new String[0]));
    }

    @SuppressWarnings("deprecation")
    private ItemStack makeGlow(Material mat, String name, List<String> lore) {
        ItemStack item = makeItem(mat, name, lore);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            // Hidden enchantment used only for the glint; falls back to sharpness
            Enchantment e = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
            if (e == null) e = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"));
            // The true flag allows the level restriction to be ignored. If neither key resolves,
            // the item gets no glint but keeps its name and lore.
            if (e != null) meta.addEnchant(e, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack makeGlow(Material mat, String name, String... lore) {
        return makeGlow(mat, name, Arrays.asList(lore));
    }

    /**
     * "&r" translates to a reset code, so the panes show no visible name.
     */
    private ItemStack filler() { return makeItem(Material.BLACK_STAINED_GLASS_PANE, "&r"); }
    private ItemStack border() { return makeItem(Material.ORANGE_STAINED_GLASS_PANE, "&r"); }

    /**
     * Converts & color codes into the section-sign codes that chat and item text use.
     */
    private String c(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
