package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Brings owned perks back into effect: passive effects on join and after respawn, and the
 * keep_tools perk through death.
 */
public class PerkEffectsListener implements Listener {

    private final EvviTecPlugin plugin;

    // uuid → tools taken out of the death drops, handed back on respawn
    private final Map<UUID, List<ItemStack>> keptTools = new HashMap<>();

    public PerkEffectsListener(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        plugin.getJobsCoinsManager().applyAllPassives(e.getPlayer());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        if (!plugin.getJobsCoinsManager().hasKeepTools(player.getUniqueId())) return;
        List<ItemStack> tools = e.getDrops().stream().filter(i -> isTool(i.getType().name())).toList();
        e.getDrops().removeAll(tools);
        keptTools.put(player.getUniqueId(), tools);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        List<ItemStack> tools = keptTools.remove(player.getUniqueId());
        if (tools != null) player.getInventory().addItem(tools.toArray(new ItemStack[0]));
        // Effects added during the respawn event itself do not last, so they come one tick later.
        plugin.getServer().getScheduler().runTaskLater(plugin,
            () -> plugin.getJobsCoinsManager().applyAllPassives(player), 1L);
    }

    private boolean isTool(String material) {
        return material.endsWith("_PICKAXE") || material.endsWith("_AXE") || material.endsWith("_SHOVEL")
            || material.endsWith("_HOE") || material.endsWith("_SWORD");
    }
}
