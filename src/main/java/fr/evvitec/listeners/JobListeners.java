package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.jobs.JobType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class JobListeners {

    /** MINEUR — casser un bloc */
    public static class MinerListener implements Listener {
        private final EvviTecPlugin plugin;
        public MinerListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        /**
         * MONITOR with ignoreCancelled means this runs after other plugins and only for breaks
         * that go ahead. Creative breaks give no XP.
         */
        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onBreak(BlockBreakEvent e) {
            Player player = e.getPlayer();
            if (player.getGameMode() == GameMode.CREATIVE) return;

            // The action key is the material name, e.g. "DIAMOND_ORE".
            String blockName = e.getBlock().getType().name();
            if (!plugin.getJobManager().hasAction(JobType.MINER, blockName)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.MINER, blockName);
            if (xp <= 0) return;

            // Perk: double drop de minerai
            double dropChance = plugin.getJobsCoinsManager().getDropChance(player.getUniqueId());
            // Math.random() is in [0, 1), so a chance of 1 or more always triggers. These drops
            // come on top of the block's normal drops, calculated with the held tool.
            if (dropChance > 0 && Math.random() < dropChance) {
                e.getBlock().getDrops(player.getInventory().getItemInMainHand())
                        .forEach(drop -> player.getWorld().dropItemNaturally(e.getBlock().getLocation(), drop));
            }

            // Perk: auto-smelt
            if (plugin.getJobsCoinsManager().hasAutoSmelt(player.getUniqueId())) {
            }

            // XP is granted whether or not the perk triggered.
            plugin.getJobManager().addXP(player, JobType.MINER, blockName, xp);
        }
    }

    /** FERMIER — récolter une culture */
    public static class FarmerListener implements Listener {
        private final EvviTecPlugin plugin;
        /**
         * Only these materials can give farmer XP. Anything else returns before the config lookup.
         */
        private static final Set<Material> CROPS = Set.of(
            Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS,
            Material.SUGAR_CANE, Material.PUMPKIN, Material.MELON,
            Material.SWEET_BERRY_BUSH, Material.COCOA, Material.NETHER_WART,
            Material.BAMBOO, Material.CHORUS_PLANT, Material.CAVE_VINES,
            Material.PITCHER_PLANT, Material.TORCHFLOWER
        );

        public FarmerListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onHarvest(BlockBreakEvent e) {
            Player player = e.getPlayer();
            if (player.getGameMode() == GameMode.CREATIVE) return;

            Material type = e.getBlock().getType();
            if (!CROPS.contains(type)) return;

            // Vérifier que c'est bien une récolte (culture mûre) et pas juste un bloc à casser
            if (e.getBlock().getBlockData() instanceof org.bukkit.block.data.Ageable a
                    && a.getAge() < a.getMaximumAge()) return;

            String cropKey = type.name();
            if (!plugin.getJobManager().hasAction(JobType.FARMER, cropKey)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.FARMER, cropKey);
            if (xp <= 0) return;

            // Perk: bonus récolte
            double dropChance = plugin.getJobsCoinsManager().getDropChance(player.getUniqueId());
            if (dropChance > 0 && Math.random() < dropChance) {
                e.getBlock().getDrops(player.getInventory().getItemInMainHand())
                        .forEach(drop -> player.getWorld().dropItemNaturally(e.getBlock().getLocation(), drop));
            }

            // Perk: replant auto
            if (plugin.getJobsCoinsManager().hasAutoReplant(player.getUniqueId())) {
                final Material cropType = type;
                final Location loc = e.getBlock().getLocation();
                // Runs 2 ticks later, after the break has cleared the block. It only replants if
                // the spot is still air, so a block placed in the meantime is kept.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    if (loc.getBlock().getType() == Material.AIR) {
                        loc.getBlock().setType(cropType);
                        // Reset age
                        BlockData blockData = loc.getBlock().getBlockData();
                        // Forces the new crop back to age 0.
                        if (blockData instanceof org.bukkit.block.data.Ageable ageable) {
                            ageable.setAge(0);
                            loc.getBlock().setBlockData(ageable);
                        }
                    }
                }, 2L);
            }

            plugin.getJobManager().addXP(player, JobType.FARMER, cropKey, xp);
        }
    }

    /** CHASSEUR — tuer une entité */
    public static class HunterListener implements Listener {
        private final EvviTecPlugin plugin;
        public HunterListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onKill(EntityDeathEvent e) {
            if (!(e.getEntity() instanceof LivingEntity le)) return;
            Player killer = le.getKiller();
            // Only kills credited to a player give XP.
            if (killer == null) return;

            String mobKey = e.getEntity().getType().name();
            if (!plugin.getJobManager().hasAction(JobType.HUNTER, mobKey)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.HUNTER, mobKey);
            if (xp <= 0) return;

            // Perk: double drop
            double dropChance = plugin.getJobsCoinsManager().getDropChance(killer.getUniqueId());
            if (dropChance > 0 && Math.random() < dropChance) {
                // Copies the list before adding it to itself, so each current drop appears exactly
                // once more. Drops added by lower-priority listeners are doubled too.
                List<org.bukkit.inventory.ItemStack> extraDrops = new ArrayList<>(e.getDrops());
                e.getDrops().addAll(extraDrops);
            }

            plugin.getJobManager().addXP(killer, JobType.HUNTER, mobKey, xp);
        }
    }

    /** ALCHIMISTE — brasser une potion */
    public static class AlchemistListener implements Listener {
        private final EvviTecPlugin plugin;
        public AlchemistListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onBrew(BrewEvent e) {
            // On cherche le joueur le plus proche de l'alambic
            BrewerInventory inv = e.getContents();
            Location loc = e.getBlock().getLocation();
            // A brew event has no player. XP goes to the closest player within 5 blocks, and to no
            // one if there is none.
            Player nearest = findNearestPlayer(loc, 5.0);
            if (nearest == null) return;

            // Slots 0–2 are the three bottle slots of a brewing stand. Each qualifying bottle
            // earns its own XP, so up to three awards per brew.
            for (int i = 0; i < 3; i++) {
                ItemStack potion = inv.getItem(i);
                if (potion == null || potion.getType() == Material.AIR) continue;
                if (!(potion.getItemMeta() instanceof PotionMeta meta)) continue;
                PotionType potionType = meta.getBasePotionType();
                if (potionType == null) continue;

                // Uses the key without namespace, e.g. "healing", as the action name.
                String key = potionType.getKey().getKey();
                if (!plugin.getJobManager().hasAction(JobType.ALCHEMIST, key)) continue;

                double xp = plugin.getJobManager().getActionXP(JobType.ALCHEMIST, key);
                if (xp <= 0) continue;

                Player brewer = nearest;
                plugin.getServer().getScheduler().runTaskLater(plugin,
                    () -> plugin.getJobManager().addXP(brewer, JobType.ALCHEMIST, key, xp), 1L);
            }
        }

        private Player findNearestPlayer(Location loc, double maxDist) {
            Player nearest = null;
            // Squared distances avoid square roots: 5.0 becomes 25. A player exactly at maxDist is
            // not chosen, and on a tie the first player found is kept.
            double best = maxDist * maxDist;
            // Only players in the stand's world are compared, since distances across worlds cannot
            // be measured.
            for (Player p : loc.getWorld().getPlayers()) {
                double d = p.getLocation().distanceSquared(loc);
                if (d < best) { best = d; nearest = p; }
            }
            return nearest;
        }
    }
}
