package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.jobs.JobType;
import fr.evvitec.manager.JobManager;

import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Awards Miner job XP for breaking any block in ORES. Other blocks are ignored.
 */
public class MinerListener implements Listener {

    private final EvviTecPlugin plugin;

    /**
     * Set.of is immutable and throws on duplicates, so a repeated entry would fail when the class
     * loads.
     */
    private static final Set<Material> ORES = Set.of(
        // Charbon
        Material.COAL_ORE,             Material.DEEPSLATE_COAL_ORE,
        // Fer
        Material.IRON_ORE,             Material.DEEPSLATE_IRON_ORE,
        // Cuivre
        Material.COPPER_ORE,           Material.DEEPSLATE_COPPER_ORE,
        // Or
        Material.GOLD_ORE,             Material.DEEPSLATE_GOLD_ORE,
        // Lapis
        Material.LAPIS_ORE,            Material.DEEPSLATE_LAPIS_ORE,
        // Redstone
        Material.REDSTONE_ORE,         Material.DEEPSLATE_REDSTONE_ORE,
        // Emeraude
        Material.EMERALD_ORE,          Material.DEEPSLATE_EMERALD_ORE,
        // Diamant
        Material.DIAMOND_ORE,          Material.DEEPSLATE_DIAMOND_ORE,
        // Nether
        Material.NETHER_GOLD_ORE,      Material.ANCIENT_DEBRIS
    );

    public MinerListener(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        // Breaks in creative mode earn nothing.
        if (player.getGameMode() == GameMode.CREATIVE) return;

        Material broken = e.getBlock().getType();
        if (!ORES.contains(broken)) return;

        PlayerData data = plugin.getPlayerDataManager().getData(player);
        if (!data.hasJob(JobType.MINER)) return;

        // The config key is the enum name, for example "DEEPSLATE_IRON_ORE", under the "blocks"
        // section.
        String configKey = broken.name();
        int playerLevel = data.getLevel(JobType.MINER);
        int minLevel = plugin.getJobManager().getMinLevel(JobType.MINER, "blocks", configKey);

        if (playerLevel < minLevel) {
            player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                + "&cVous devez \u00eatre niveau &e" + minLevel + " &cen tant que &eMineur &cpour miner ce bloc !"));
            return;
        }

        double xp = plugin.getJobManager().getXPReward(JobType.MINER, "blocks", configKey);
        // A zero or negative reward also skips the bonuses.
        if (xp <= 0) return;

        // Bonuses are rolled before the XP is added, so they use the level the player had before
        // this gain.
        applyMinerBonuses(player, data, broken, playerLevel);
        plugin.getJobManager().addXP(player, JobType.MINER, xp);
    }

    /**
     * Tiers stack. Every bonus item drops at the player's location, in addition to the block's
     * normal drops.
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
            // Only the non-deepslate iron and gold ores qualify here, each with a 10% chance.
            if ((ore == Material.IRON_ORE || ore == Material.GOLD_ORE) && Math.random() < 0.1) {
                // Iron ore gives raw iron. The only other case reaching this line is gold ore,
                // which gives raw gold.
                Material drop = (ore == Material.IRON_ORE) ? Material.RAW_IRON : Material.RAW_GOLD;
                player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(drop, 1));
                player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                    + "&7\u2726 &eBonus Mineur &7: Minerai doubl\u00e9 !"));
            }
        }

        // ── PRESTIGE 3 : Diamant bonus (très rare) ─────────────
        if (level >= 40) {
            // Only deepslate coal ore can roll this 2% chance.
            if (ore == Material.DEEPSLATE_COAL_ORE && Math.random() < 0.02) {
                player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.DIAMOND, 1));
                player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                    + "&7\u2726 &6BONUS RARE &7: Un diamant trouv\u00e9 en creusant !"));
            }
        }
    }
}
