/*
 * Builds and opens the 54-slot Jobs-Coins shop for one player. The player's balance and owned perk
 * ids are read once, then a yellow border, a black inner background and a balance header are laid
 * down. Each perk is then placed at its own configured slot in one of four states, checked in the
 * order owned, prerequisite missing, unaffordable, purchasable. The fixed TITLE is what isShopGUI
 * compares against to recognise this inventory.
 */
package fr.evvitec.gui;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.coins.JobsCoinsManager;
import fr.evvitec.coins.Perk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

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
 * The Jobs-Coins shop GUI — perks in the centre, yellow border.
 */
public class JobsCoinsShopGUI {

    /**
     * Compared by exact equality in isShopGUI, so any change here must keep the two in step.
     */
    public static final String TITLE = "§8§l✦ §6§lJobs-Coins Shop";
    private final EvviTecPlugin plugin;

    public JobsCoinsShopGUI(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);
        JobsCoinsManager coinsManager = plugin.getJobsCoinsManager();
        int balance = coinsManager.getCoins(player.getUniqueId());
        // Set of owned perk ids, used for both ownership and prerequisite checks.
        Set<String> owned = coinsManager.getOwnedPerks(player.getUniqueId());

        // ── Yellow border ──
        for (int i = 0; i < 9; i++) inv.setItem(i, filler(Material.YELLOW_STAINED_GLASS_PANE));
        for (int i = 45; i < 54; i++) inv.setItem(i, filler(Material.YELLOW_STAINED_GLASS_PANE));
        // Rows 0 and 5 are filled above. Here r*9 and r*9+8 add the left and right columns of rows
        // 1–4: slots 9/17, 18/26, 27/35 and 36/44.
        for (int r = 1; r <= 4; r++) {
            inv.setItem(r * 9, filler(Material.YELLOW_STAINED_GLASS_PANE));
            inv.setItem(r * 9 + 8, filler(Material.YELLOW_STAINED_GLASS_PANE));
        }

        // ── Dark background for the remaining inner slots ──
        for (int i = 10; i < 45; i++) {
            // The null check skips border slots inside 10–44 (17, 18, 26, 27, 35, 36, 44), so only
            // the inner 7×4 area turns black.
            if (inv.getItem(i) == null) inv.setItem(i, filler(Material.BLACK_STAINED_GLASS_PANE));
        }

        // ── Header (slot 4) ──
        inv.setItem(4, makeItem(Material.SUNFLOWER,
                "&6&l✦ Jobs-Coins Shop",
                "&7Spend your coins to unlock",
                "&7permanent advantages!",
                "",
                "&6Your balance: &e" + balance + " ✦",
                "",
                "&7Perks are &fpermanent&7 — own them forever."
        ));

        // ── Perk ITEMS (slots 10–44) ──
        for (Perk perk : coinsManager.getAllPerks().values()) {
            // Perk slots come from the perk itself. Anything outside 10–44 is skipped, which
            // protects the top and bottom rows, but a perk on a side-column slot such as 17
            // replaces that border pane.
            int slot = perk.getSlot();
            if (slot < 10 || slot >= 45) continue;

            boolean isOwned = owned.contains(perk.getId());
            // A perk with no prerequisite always counts as having it met.
            boolean prereqMet = !perk.hasPrerequisite() || owned.contains(perk.getRequires());
            boolean canAfford = balance >= perk.getCost();

            // The description is copied into a new list, so adding cost and status lines does not
            // alter the perk's own list.
            List<String> lore = new ArrayList<>(perk.getDescription());
            lore.add("");
            lore.add("&8▸ Cost: &6" + perk.getCost() + " ✦");

            if (perk.hasPrerequisite()) {
                Perk req = coinsManager.getPerk(perk.getRequires());
                // Falls back to the raw prerequisite id when no perk with that id exists.
                String reqName = req != null ? req.getDisplayName() : perk.getRequires();
                lore.add("&8▸ Requires: " + (prereqMet ? "&a✔ " : "&c✖ ") + reqName);
            }

            lore.add("");

            // Ownership is checked first, so an owned perk shows as owned even if its prerequisite
            // is now missing or the balance is low.
            if (isOwned) {
                lore.add("&a✔ Already owned!");
                inv.setItem(slot, makeGlow(perk.getIcon(), "&a✔ " + perk.getDisplayName(), lore));
            } else if (!prereqMet) {
                lore.add("&c✖ Locked — unlock prerequisite first.");
                // stripColor removes the perk's own colours so the grey "&8" applies to the whole
                // name.
                inv.setItem(slot, makeItem(Material.RED_DYE, "&8🔒 " + ChatColor.stripColor(perk.getDisplayName()), lore));
            } else if (!canAfford) {
                lore.add("&cNot enough coins. Need &e" + perk.getCost() + " ✦");
                lore.add("&8You have: &e" + balance + " ✦");
                inv.setItem(slot, makeItem(perk.getIcon(), "&7" + ChatColor.stripColor(perk.getDisplayName()), lore));
            } else {
                lore.add("&eClick to purchase!");
                inv.setItem(slot, makeItem(perk.getIcon(), perk.getDisplayName(), lore));
            }
        }

        // ── Close button (slot 49) ──
        inv.setItem(49, makeItem(Material.BARRIER, "&c&lClose", "&8Return to the Jobs menu."));

        // Opening this inventory replaces whatever the player had open.
        player.openInventory(inv);
    }

    /**
     * Exact match only; a title with any extra or missing colour code is not recognised.
     */
    public static boolean isShopGUI(String title) { return title.equals(TITLE); }

    // ── Builders ───────────────────────────────────────────────────────────
    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Materials without meta are returned unnamed.
        if (meta == null) return item;
        meta.setDisplayName(c(name));
        if (lore.length > 0) meta.setLore(Arrays.stream(lore).map(this::c).toList());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        return makeItem(mat, name, lore.toArray(new String[0]));
    }

    /**
     * Level-1 unbreaking, or sharpness if unbreaking is absent, is added with restrictions ignored
     * purely for the glint. HIDE_ENCHANTS keeps it out of the tooltip.
     */
    private ItemStack makeGlow(Material mat, String name, List<String> lore) {
        ItemStack item = makeItem(mat, name, lore);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            Enchantment ench = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
            if (ench == null) ench = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"));
            if (ench != null) meta.addEnchant(ench, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * "&r" becomes a reset code through c, giving the pane a blank-looking name.
     */
    private ItemStack filler(Material mat) { return makeItem(mat, "&r"); }
    /**
     * Strings in this class use '&' codes, so this translation to '§' is what actually colours
     * names and lore.
     */
    private String c(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
