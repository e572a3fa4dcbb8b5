/*
 * Awards job XP from four game events, one nested listener per job: breaking blocks for miners,
 * harvesting crops for farmers, killing mobs for hunters and brewing for alchemists. Each handler
 * turns the event into a key, stops if the job manager has no action for it or its XP is not
 * positive, applies bought perks from the coins manager and level-based bonuses, and then hands
 * the XP to addXP. The block and death handlers run at MONITOR priority and skip cancelled events.
 */
package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.jobs.JobType;
import fr.evvitec.manager.JobManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class JobListeners {

    /** MINEUR — casser un bloc */
    public static class MinerListener implements Listener {
        private final EvviTecPlugin plugin;
        /** What an ore, or the raw metal it gives, smelts into. */
        private static final Map<Material, Material> SMELTED = Map.ofEntries(
            Map.entry(Material.RAW_IRON,             Material.IRON_INGOT),
            Map.entry(Material.IRON_ORE,             Material.IRON_INGOT),
            Map.entry(Material.DEEPSLATE_IRON_ORE,   Material.IRON_INGOT),
            Map.entry(Material.RAW_GOLD,             Material.GOLD_INGOT),
            Map.entry(Material.GOLD_ORE,             Material.GOLD_INGOT),
            Map.entry(Material.DEEPSLATE_GOLD_ORE,   Material.GOLD_INGOT),
            Map.entry(Material.NETHER_GOLD_ORE,      Material.GOLD_INGOT),
            Map.entry(Material.RAW_COPPER,           Material.COPPER_INGOT),
            Map.entry(Material.COPPER_ORE,           Material.COPPER_INGOT),
            Map.entry(Material.DEEPSLATE_COPPER_ORE, Material.COPPER_INGOT),
            Map.entry(Material.ANCIENT_DEBRIS,       Material.NETHERITE_SCRAP)
        );
        public MinerListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onBreak(BlockBreakEvent e) {
            Player player = e.getPlayer();
            // Breaks in creative mode earn nothing and trigger no perks.
            if (player.getGameMode() == GameMode.CREATIVE) return;

            // The key is the material's enum name, for example "DIAMOND_ORE", and must match the
            // job configuration exactly.
            String blockName = e.getBlock().getType().name();
            if (!plugin.getJobManager().hasAction(JobType.MINER, blockName)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.MINER, blockName);
            // A non-positive XP value also stops the perks and bonuses below, not just the XP
            // award.
            if (xp <= 0) return;

            // Perk: double drop de minerai
            double dropChance = plugin.getJobsCoinsManager().getDropChance(player.getUniqueId());
            // With a drop chance of 0.25, Math.random() returns a value under 0.25 about a quarter
            // of the time. The drops are computed for the held tool and dropped at the block, on
            // top of the block's normal drops.
            if (dropChance > 0 && Math.random() < dropChance) {
                e.getBlock().getDrops(player.getInventory().getItemInMainHand())
                        .forEach(drop -> player.getWorld().dropItemNaturally(e.getBlock().getLocation(), drop));
            }

            // Perk: auto-smelt
            if (plugin.getJobsCoinsManager().hasAutoSmelt(player.getUniqueId())) {
                // The block's own drops are turned off and come out smelted instead.
                e.setDropItems(false);
                // Each drop is mapped through SMELTED, and materials not in the map drop unchanged
                // with the same amount; for example, 2 raw copper become 2 copper ingots.
                e.getBlock().getDrops(player.getInventory().getItemInMainHand())
                        .forEach(drop -> player.getWorld().dropItemNaturally(e.getBlock().getLocation(),
                                new ItemStack(SMELTED.getOrDefault(drop.getType(), drop.getType()), drop.getAmount())));
            }

            // Bonuses are rolled before the XP is added, so they use the level the player had before
            // this gain, and only for a miner who has unlocked this block.
            PlayerData data = plugin.getPlayerDataManager().getData(player);
            int playerLevel = data.getLevel(JobType.MINER);
            if (data.hasJob(JobType.MINER) && playerLevel >= plugin.getJobManager().getMinLevel(JobType.MINER, blockName))
                applyMinerBonuses(player, data, e.getBlock().getType(), playerLevel);

            // XP is passed on whether or not the player has joined the miner job; that decision is
            // left to addXP.
            plugin.getJobManager().addXP(player, JobType.MINER, blockName, xp);
        }

        /**
         * The tiers are cumulative, so a level 40 player gets all three rolls on each qualifying
         * break. Bonus items drop at the player's location, not at the block.
         */
        private void applyMinerBonuses(Player player, PlayerData data, Material ore, int level) {
            // ── PRESTIGE 1 : Bonus drops selon niveau ──────────────
            if (level >= 10) {
                // Double drop du charbon
                if ((ore == Material.COAL_ORE || ore == Material.DEEPSLATE_COAL_ORE)
                    && Math.random() < 0.15) {
                    player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.COAL, 1));
                    player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                        + "&7\u2726 &eBonus Mineur &7: Drop de charbon doubl\u00e9 !"));
                }
            }

            // ── PRESTIGE 2 : Probabilité de double minerai ─────────
            if (level >= 20) {
                // Matches only the plain iron and gold ore blocks, not their deepslate variants,
                // and drops the raw metal rather than an ingot.
                if ((ore == Material.IRON_ORE || ore == Material.GOLD_ORE) && Math.random() < 0.1) {
                    Material drop = (ore == Material.IRON_ORE) ? Material.RAW_IRON : Material.RAW_GOLD;
                    player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(drop, 1));
                    player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                        + "&7\u2726 &eBonus Mineur &7: Minerai doubl\u00e9 !"));
                }
            }

            // ── PRESTIGE 3 : Diamant bonus (très rare) ─────────────
            if (level >= 40) {
                // The diamond roll is tied to deepslate coal ore only, at a 2% chance.
                if (ore == Material.DEEPSLATE_COAL_ORE && Math.random() < 0.02) {
                    player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.DIAMOND, 1));
                    player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                        + "&7\u2726 &6BONUS RARE &7: Un diamant trouv\u00e9 en creusant !"));
                }
            }
        }
    }

    /** FERMIER — récolter une culture */
    public static class FarmerListener implements Listener {
        private final EvviTecPlugin plugin;
        /**
         * A block outside this set is ignored before any config lookup.
         */
        private static final Set<Material> CROPS = Set.of(
            Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS,
            Material.SUGAR_CANE, Material.PUMPKIN, Material.MELON,
            Material.SWEET_BERRY_BUSH, Material.COCOA, Material.NETHER_WART,
            Material.BAMBOO, Material.CHORUS_PLANT, Material.CAVE_VINES,
            Material.PITCHER_PLANT, Material.TORCHFLOWER
        );
        /** Crops whose age is a growth timer, not ripeness: any age can be harvested. */
        private static final Set<Material> GROWTH_TIMERS = Set.of(Material.SUGAR_CANE, Material.BAMBOO, Material.CAVE_VINES);

        /**
         * The plugin gives access to the job manager, the coins manager, the scheduler and player
         * data.
         */
        public FarmerListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onHarvest(BlockBreakEvent e) {
            Player player = e.getPlayer();
            if (player.getGameMode() == GameMode.CREATIVE) return;

            Material type = e.getBlock().getType();
            // Past this point, an ageable crop must be fully grown, for example wheat at age 7 of
            // 7; breaking it at age 5 earns nothing. Blocks without age data, such as pumpkins and
            // melons, always count.
            if (!CROPS.contains(type)) return;

            // Vérifier que c'est bien une récolte (culture mûre) et pas juste un bloc à casser
            if (!GROWTH_TIMERS.contains(type) && e.getBlock().getBlockData() instanceof org.bukkit.block.data.Ageable a
                    && a.getAge() < a.getMaximumAge()) return;

            String cropKey = type.name();
            if (!plugin.getJobManager().hasAction(JobType.FARMER, cropKey)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.FARMER, cropKey);
            if (xp <= 0) return;

            // Perk: bonus récolte
            double dropChance = plugin.getJobsCoinsManager().getDropChance(player.getUniqueId());
            // The extra drops are computed with the held tool and dropped at the crop's location
            // in addition to its normal drops.
            if (dropChance > 0 && Math.random() < dropChance) {
                e.getBlock().getDrops(player.getInventory().getItemInMainHand())
                        .forEach(drop -> player.getWorld().dropItemNaturally(e.getBlock().getLocation(), drop));
            }

            // Perk: replant auto. Only a crop that grows back from age 0 is replanted; a grown block
            // such as a pumpkin or a stalk of sugar cane is not put back.
            if (plugin.getJobsCoinsManager().hasAutoReplant(player.getUniqueId())
                    && !GROWTH_TIMERS.contains(type) && e.getBlock().getBlockData() instanceof Ageable) {
                // The location is captured now because the task runs after the block is gone.
                final Location loc = e.getBlock().getLocation();
                // Waits 2 ticks so the break has finished. It replants only if the spot is still
                // air, so a block placed there in the meantime is left alone. No seed is taken
                // from the player.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    if (loc.getBlock().getType() == Material.AIR) {
                        // Setting the type alone keeps the material's default state, so the age is
                        // forced to 0 afterward to start the crop from its first stage.
                        loc.getBlock().setType(type);
                        // Reset age
                        BlockData blockData = loc.getBlock().getBlockData();
                        if (blockData instanceof org.bukkit.block.data.Ageable ageable) {
                            ageable.setAge(0);
                            loc.getBlock().setBlockData(ageable);
                        }
                    }
                }, 2L);
            }

            // Runs after scheduling the replant, independent of whether the replant later
            // succeeds.
            plugin.getJobManager().addXP(player, JobType.FARMER, cropKey, xp);
        }
    }

    /** CHASSEUR — tuer une entité */
    public static class HunterListener implements Listener {
        private final EvviTecPlugin plugin;
        public HunterListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onKill(EntityDeathEvent e) {
            // Only living entities have a killer to credit.
            if (!(e.getEntity() instanceof LivingEntity le)) return;
            Player killer = le.getKiller();
            // Deaths without a player killer, such as fall or lava deaths, earn no XP.
            if (killer == null) return;

            // The key is the entity type's enum name, for example "ZOMBIE".
            String mobKey = e.getEntity().getType().name();
            if (!plugin.getJobManager().hasAction(JobType.HUNTER, mobKey)) return;

            double xp = plugin.getJobManager().getActionXP(JobType.HUNTER, mobKey);
            if (xp <= 0) return;

            // Perk: double drop
            double dropChance = plugin.getJobsCoinsManager().getDropChance(killer.getUniqueId());
            if (dropChance > 0 && Math.random() < dropChance) {
                // A snapshot of the current drops is appended, so each drop appears exactly twice;
                // for example, 2 bones and 1 arrow become 6 entries.
                List<org.bukkit.inventory.ItemStack> extraDrops = new ArrayList<>(e.getDrops());
                e.getDrops().addAll(extraDrops);
            }

            // The level bonus tiers apply only to a hunter who has unlocked this mob.
            PlayerData data = plugin.getPlayerDataManager().getData(killer);
            int playerLevel = data.getLevel(JobType.HUNTER);
            EntityType type = le.getType();
            // The tiers below are cumulative; a level 50 hunter gets all four.
            if (data.hasJob(JobType.HUNTER) && playerLevel >= plugin.getJobManager().getMinLevel(JobType.HUNTER, mobKey)) {
                // ── Bonus Prestige ─────────────────────────────────────
                if (playerLevel >= 15) {
                    // 2% de chance de drop une tête
                    if (Math.random() < 0.02) dropMonsterHead(killer, type);
                }
                // Doubling happens before addXP, so a boss worth 40 XP awards 80.
                if (playerLevel >= 25) {
                    // XP x2 sur les boss (Ravager, Elder Guardian, Evoker, Warden)
                    if (isBoss(type)) { xp *= 2.0; killer.sendMessage(JobManager.color(plugin.getConfig()
                        .getString("messages.prefix") + "&7+  &eBonus Hunter &7: XP x2 contre les boss !")); }
                }
                if (playerLevel >= 35) {
                    // Régénération II pendant 3s après la mort
                    killer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 60, 1, false, false));
                }
                if (playerLevel >= 50) {
                    // Potion droppée (30% de chance)
                    if (Math.random() < 0.3) dropRandomPotion(killer);
                }
            }

            plugin.getJobManager().addXP(killer, JobType.HUNTER, mobKey, xp);
        }

        /**
         * Bosses whose XP the level-25 tier doubles.
         */
        private boolean isBoss(EntityType type) {
            // The four boss types whose XP the level-25 tier doubles.
            return type == EntityType.RAVAGER || type == EntityType.ELDER_GUARDIAN
                || type == EntityType.EVOKER   || type == EntityType.WARDEN;
        }

        private void dropMonsterHead(Player player, EntityType type) {
            // Only these four mobs map to a head. Any other type drops nothing and sends no
            // message, even after winning the 2% roll.
            Material head = switch (type) {
                case ZOMBIE         -> Material.ZOMBIE_HEAD;
                case SKELETON       -> Material.SKELETON_SKULL;
                case CREEPER        -> Material.CREEPER_HEAD;
                case WITHER_SKELETON-> Material.WITHER_SKELETON_SKULL;
                default             -> null;
            };
            if (head == null) return;
            player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(head, 1));
            player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                + "&7+  &eBonus Hunter &7: Tete de monstre droppee !"));
        }

        /**
         * Drops a plain potion item with no potion meta set.
         */
        private void dropRandomPotion(Player player) {
            // Simplifié : potion sans effet particulier
            player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.POTION, 1));
            player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                + "&7+  &dBonus Prestige &7: Potion magique obtenue !"));
        }
    }

    /** ALCHIMISTE — brasser une potion */
    public static class AlchemistListener implements Listener {
        private final EvviTecPlugin plugin;
        public AlchemistListener(EvviTecPlugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onBrew(BrewEvent e) {
            // On cherche le joueur le plus proche de l'alambic
            Location loc = e.getBlock().getLocation();
            // Brewing stands have no owner, so the closest player within 5 blocks is credited. If
            // nobody is near, no XP is given.
            Player nearest = findNearestPlayer(loc, 5.0);
            if (nearest == null) return;

            // The results are the three bottles as they come out of the stand. Each qualifying
            // bottle earns its own XP, so up to three awards per brew.
            for (ItemStack potion : e.getResults()) {
                if (potion == null || potion.getType() == Material.AIR) continue;
                // Non-potion results, such as items without potion meta, earn nothing.
                if (!(potion.getItemMeta() instanceof PotionMeta meta)) continue;
                PotionType potionType = meta.getBasePotionType();
                if (potionType == null) continue;

                // Uses only the path of the potion type's namespaced key, without the namespace,
                // as the action key.
                String key = potionType.getKey().getKey();
                if (!plugin.getJobManager().hasAction(JobType.ALCHEMIST, key)) continue;

                double xp = plugin.getJobManager().getActionXP(JobType.ALCHEMIST, key);
                if (xp <= 0) continue;

                // The award runs one tick later. The player found at brew time is captured, so
                // they are credited even if they walk away.
                plugin.getServer().getScheduler().runTaskLater(plugin,
                    () -> plugin.getJobManager().addXP(nearest, JobType.ALCHEMIST, key, xp), 1L);
            }
        }

        private Player findNearestPlayer(Location loc, double maxDist) {
            Player nearest = null;
            // Squared distances avoid a square root: 5.0 becomes 25. A player at exactly 5 blocks
            // is not counted because the comparison is strict.
            double best = maxDist * maxDist;
            // Only players in the stand's own world are checked, so distanceSquared never compares
            // locations across worlds.
            for (Player p : loc.getWorld().getPlayers()) {
                double d = p.getLocation().distanceSquared(loc);
                if (d < best) { best = d; nearest = p; }
            }
            return nearest;
        }
    }
}
