/*
 * Handles clicks in the coins shop view, recognized by title. It cancels every click there, closes
 * the menu on slot 49, and buys the perk whose configured slot matches the clicked slot. Replies
 * start with the configured message prefix.
 */
package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.coins.Perk;
import fr.evvitec.gui.JobsCoinsShopGUI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ShopGUIListener implements Listener {

    private final EvviTecPlugin     plugin;
    private final JobsCoinsShopGUI   shopGUI;

    public ShopGUIListener(EvviTecPlugin plugin) {
        this.plugin  = plugin;
        this.shopGUI = new JobsCoinsShopGUI(plugin);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        String title = e.getView().getTitle();

        if (!JobsCoinsShopGUI.isShopGUI(title)) return;
        e.setCancelled(true);

        // This check comes before the close check, so slot 49 closes the menu only when an item
        // sits in it.
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        int slot = e.getRawSlot();

        if (slot == 49) { player.closeInventory(); return; }

        // The first perk whose slot matches is bought, and the scan stops there.
        for (Perk perk : plugin.getJobsCoinsManager().getAllPerks().values()) {
            if (perk.getSlot() != slot) continue;
            String error = plugin.getJobsCoinsManager().buyPerk(player, perk.getId());
            if (error == null) {
                // Falls back to "[Jobs] " when no prefix is configured. The prefix and the message
                // are colorized separately.
                player.sendMessage(colorize(plugin.getConfig().getString("messages.prefix", "[Jobs] "))
                        + colorize("&aPerk unlocked: " + perk.getDisplayName()
                        + " &8(-&6" + perk.getCost() + " ✦&8)"));
            } else {
                player.sendMessage(colorize(plugin.getConfig().getString("messages.prefix", "[Jobs] "))
                        + colorize(error));
            }
            // The shop is reopened after success or failure so the balance shown stays current.
            shopGUI.open(player); // refresh
            return;
        }
    }

    private String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
