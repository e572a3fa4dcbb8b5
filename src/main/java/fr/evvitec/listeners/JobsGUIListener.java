/*
 * Routes clicks in the three job menus to handlers, telling the menus apart by the view title. It
 * holds its own instance of each menu so it can reopen or switch menus after an action. Main-menu
 * clicks open the shop or a job's detail view, detail clicks join, leave, prestige or go back, and
 * shop clicks buy the perk placed in the clicked slot. The slot numbers here must match the
 * layouts that the menus build.
 */
package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.coins.Perk;
import fr.evvitec.data.PlayerData;
import fr.evvitec.gui.JobDetailGUI;
import fr.evvitec.gui.JobsCoinsShopGUI;
import fr.evvitec.gui.MainMenuGUI;
import fr.evvitec.jobs.JobType;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class JobsGUIListener implements Listener {

    private final EvviTecPlugin plugin;
    private final MainMenuGUI    mainMenu;
    private final JobDetailGUI   detailGUI;
    private final JobsCoinsShopGUI shopGUI;

    public JobsGUIListener(EvviTecPlugin plugin) {
        this.plugin    = plugin;
        this.mainMenu  = new MainMenuGUI(plugin);
        this.detailGUI = new JobDetailGUI(plugin);
        this.shopGUI   = new JobsCoinsShopGUI(plugin);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;

        String title = e.getView().getTitle();

        // Only intercept our inventories
        boolean isOurGUI = MainMenuGUI.isMainMenu(title)
                || JobDetailGUI.isDetailGUI(title)
                || JobsCoinsShopGUI.isShopGUI(title);

        // Menus are told apart only by title. Every click in these views is cancelled, including
        // in the player's own inventory, so no items move. The raw slot is the index in the whole
        // view, so a slot of the player's own inventory matches no button.
        if (!isOurGUI) return;
        e.setCancelled(true);

        if (MainMenuGUI.isMainMenu(title)) {
            handleMain(player, e.getRawSlot());
        } else if (JobDetailGUI.isDetailGUI(title)) {
            // The job is read back from the detail view's title. If it cannot be parsed, the click
            // is ignored.
            JobType type = JobDetailGUI.getTypeFromTitle(title);
            if (type != null) handleDetail(player, e.getRawSlot(), type);
        } else if (JobsCoinsShopGUI.isShopGUI(title)) {
            // The clicked stack is passed so empty slots can be ignored in the shop.
            handleShop(player, e.getRawSlot(), e.getCurrentItem());
        }
    }

    // ────────────────────────────────────────────────
    // HANDLERS
    // ────────────────────────────────────────────────

    private void handleMain(Player player, int slot) {
        // 49 is the barrier and 40 the sunflower placed by MainMenuGUI.
        if (slot == 49) { player.closeInventory(); return; }
        if (slot == 40) { shopGUI.open(player); return; }

        // These must be the same slots, in the same order, as in MainMenuGUI.open, so that index i
        // maps to JobType.values()[i].
        int[] jobSlots = {19, 21, 23, 25};
        JobType[] types = JobType.values();
        for (int i = 0; i < jobSlots.length; i++) {
            if (slot == jobSlots[i]) {
                detailGUI.open(player, types[i]);
                return;
            }
        }
    }

    private void handleDetail(Player player, int slot, JobType type) {
        switch (slot) {
            // Toggles membership, then reopens the view so the button and stats reflect the new
            // state.
            case 45 -> { // Join/leave
                PlayerData data = plugin.getPlayerDataManager().getData(player);
                if (data.hasJob(type)) {
                    plugin.getJobManager().leaveJob(player, type);
                } else {
                    plugin.getJobManager().joinJob(player, type);
                }
                detailGUI.open(player, type); // refresh
            }
            case 49 -> { // Prestige button
                PlayerData data = plugin.getPlayerDataManager().getData(player);
                // The prestige button does nothing below max level. When prestige reports failure,
                // the view is not refreshed.
                if (data.getLevel(type) >= plugin.getJobManager().getMaxLevel()) {
                    boolean ok = plugin.getJobManager().prestige(player, type);
                    if (ok) detailGUI.open(player, type);
                }
            }
            // Slot 8 goes back to the main menu, and slot 53 closes the view.
            case 8 -> mainMenu.open(player); // back
            case 53 -> player.closeInventory();
        }
    }

    private void handleShop(Player player, int slot, ItemStack clicked) {
        if (slot == 49) { player.closeInventory(); return; }
        // Clicks on empty slots never reach the perk lookup.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Find which perk matches the clicked slot
        // The first perk with this slot is bought, so perk slots must be unique.
        for (Perk entry : plugin.getJobsCoinsManager().getAllPerks().values()) {
            if (entry.getSlot() == slot) {
                // buyPerk returns null on success and otherwise a message to show the player.
                String error = plugin.getJobsCoinsManager().buyPerk(player, entry.getId());
                if (error == null) {
                    player.sendMessage(c("&8[&6✦&8] &aPerk unlocked: " + entry.getDisplayName() + " &8(-&6" + entry.getCost() + " ✦&8)"));
                } else {
                    player.sendMessage(c("&8[&6✦&8] " + error));
                }
                // The shop is reopened so the new balance and ownership are shown.
                shopGUI.open(player); // refresh
                return;
            }
        }
    }

    private String c(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
