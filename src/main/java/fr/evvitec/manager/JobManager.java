/*
 * Runs job progression for players, with all settings read from the plugin config on each call.
 * addXP checks the action's minimum level and the max-level cap, scales XP by the player's
 * multiplier from the coins manager, and shows progress on the action bar. checkLevelUp then turns
 * stored XP into levels. Each level awards coins, sends messages and announces actions unlocked at
 * that level. Prestige, join and leave change the same PlayerData, and every path that changes it
 * ends with a save by UUID.
 */
package fr.evvitec.manager;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.jobs.JobType;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class JobManager {

    private final EvviTecPlugin plugin;

    public JobManager(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── XP formula ──────────────────────────────────────────────────────────────

    public double getRequiredXP(int level) {
        double base = plugin.getConfig().getDouble("settings.xp-formula-base", 80);
        double exp  = plugin.getConfig().getDouble("settings.xp-formula-exponent", 1.6);
        // Needed XP is floor(base × level^exponent). With the defaults, level 1 needs 80 and level
        // 10 needs floor(80 × 39.81) = 3184. Level 0 needs 0.
        return Math.floor(base * Math.pow(level, exp));
    }

    public int getMaxLevel() {
        return plugin.getConfig().getInt("settings.max-level", 200);
    }

    // ─── Add XP ──────────────────────────────────────────────────────────────────

    public void addXP(Player player, JobType type, String actionKey, double baseXP) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        if (!data.hasJob(type)) return;

        int currentLevel = data.getLevel(type);
        // Actions with no configured min-level count as level 1.
        int minLevel     = getMinLevel(type, actionKey);

        // Check level requirement
        if (currentLevel < minLevel) {
            sendActionBarMsg(player, color("&c" + plugin.getConfig().getString("messages.not-unlocked", "")
                    .replace("%job%", type.getColored())
                    .replace("%level%", String.valueOf(minLevel))));
            return;
        }

        // Max level check
        if (currentLevel >= getMaxLevel()) {
            sendActionBarMsg(player, color(plugin.getConfig().getString("messages.max-level", "")));
            return;
        }

        // Apply XP multiplier
        double multiplier = plugin.getJobsCoinsManager().getXpMultiplier(player.getUniqueId());
        // Example: base 10 with a 1.5 multiplier stores 15 XP.
        double finalXP = baseXP * multiplier;

        data.addXP(type, finalXP);

        // Action bar
        double currentXP = data.getXP(type);
        // Both values are read before checkLevelUp runs, so the bar shows pre-level-up progress.
        // Stored XP may be above the requirement here, which fills the bar. The (int) casts
        // truncate the numbers shown.
        double requiredXP = getRequiredXP(currentLevel);
        String bar = buildXPBar(currentXP, requiredXP, 16);
        sendActionBarMsg(player, color("&e" + type.getDisplayName() + " &8| "
                + bar + " &f" + (int) currentXP + "&7/" + (int) requiredXP
                + " &8(+" + (int) finalXP + ")"));

        // Check level up
        checkLevelUp(player, data, type);
        // Saving after checkLevelUp persists the XP, any new levels and the coins they awarded.
        plugin.getPlayerDataManager().save(player.getUniqueId());
    }

    /**
     * Unlike addXP, this skips the min-level check, the max-level check, the multiplier and the
     * action bar. At max level the XP still accumulates, because the level-up loop does not run.
     */
    public void addXPDirect(Player player, JobType type, double amount) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        if (!data.hasJob(type)) return;
        data.addXP(type, amount);
        checkLevelUp(player, data, type);
        plugin.getPlayerDataManager().save(player.getUniqueId());
    }

    // ─── Level-up processing ──────────────────────────────────────────────────────

    private void checkLevelUp(Player player, PlayerData data, JobType type) {
        int maxLevel = getMaxLevel();
        // One gain can cross several levels. The loop stops at the cap, and any extra XP stays
        // stored.
        while (data.getLevel(type) < maxLevel) {
            int level    = data.getLevel(type);
            double required = getRequiredXP(level);
            if (data.getXP(type) < required) break;

            // Subtracting before the increment carries the remainder over. Example: a level-1
            // player with 100 XP pays 80 and is level 2 with 20 XP. Level 2 needs 242, so the loop
            // stops.
            data.addXP(type, -required);
            data.incrementLevel(type);
            int newLevel = data.getLevel(type);

            // Jobs Coins
            int coinsEarned = plugin.getJobsCoinsManager().getCoinsForLevel(newLevel);
            plugin.getJobsCoinsManager().addCoins(player.getUniqueId(), coinsEarned);

            // Messages
            String lvlMsg = color(plugin.getConfig().getString("messages.level-up", "")
                    .replace("%job%", type.getColored())
                    .replace("%level%", String.valueOf(newLevel)));
            player.sendMessage(prefix() + lvlMsg);

            String coinsMsg = color(plugin.getConfig().getString("messages.coins-earned", "")
                    .replace("%coins%", String.valueOf(coinsEarned))
                    .replace("%total%", String.valueOf(plugin.getJobsCoinsManager().getCoins(player.getUniqueId()))));
            player.sendMessage(prefix() + coinsMsg);

            // Title and sound
            if (plugin.getConfig().getBoolean("settings.sounds", true)) {
                player.sendTitle(
                    color("&6&l✦ LEVEL UP!"),
                    color(type.getColored() + " &f» Level &e" + newLevel),
                    10, 60, 20
                );
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            }

            // Broadcast
            if (plugin.getConfig().getBoolean("settings.broadcast-levelup", false)) {
                Bukkit.broadcastMessage(prefix() + color("&e" + player.getName() + " &7reached &e"
                        + type.getColored() + " &7Level &e" + newLevel + "&7!"));
            }

            // Check unlocks
            checkUnlocks(player, type, newLevel);
        }
    }

    // ─── Prestige ─────────────────────────────────────────────────────────────────

    public boolean prestige(Player player, JobType type) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        if (!data.hasJob(type)) return false;
        // Prestige is only possible once the job is at or above the configured max level.
        if (data.getLevel(type) < getMaxLevel()) return false;

        // The number is taken from the count before incrementPrestige and is used only in the
        // messages.
        int newPrestige = data.getPrestige(type) + 1;
        data.incrementPrestige(type);
        data.resetForPrestige(type);

        // The prestige coin bonus defaults to 100, separate from the per-level coins.
        int bonus = plugin.getConfig().getInt("settings.coins-on-prestige", 100);
        plugin.getJobsCoinsManager().addCoins(player.getUniqueId(), bonus);

        String msg = color(plugin.getConfig().getString("messages.prestige", "")
                .replace("%job%", type.getColored())
                .replace("%prestige_level%", String.valueOf(newPrestige)));
        player.sendMessage(prefix() + msg);
        player.sendTitle(
            color("&5&l★ PRESTIGE!"),
            color(type.getColored() + " &fPrestige " + newPrestige),
            10, 80, 20
        );

        // This broadcast defaults to on, while the level-up broadcast defaults to off.
        if (plugin.getConfig().getBoolean("settings.broadcast-prestige", true)) {
            Bukkit.broadcastMessage(prefix() + color("&e" + player.getName() + " &7prestiged &e"
                    + type.getColored() + " &7to Prestige &d" + newPrestige + "&7!"));
        }

        plugin.getPlayerDataManager().save(player.getUniqueId());
        return true;
    }

    // ─── Action unlocks ───────────────────────────────────────────────────────────

    private void checkUnlocks(Player player, JobType type, int newLevel) {
        ConfigurationSection actions =
                plugin.getConfig().getConfigurationSection("jobs." + type.getConfigKey() + ".actions");
        // If the job has no actions section, nothing is announced.
        if (actions == null) return;

        for (String key : actions.getKeys(false)) {
            int minLevel = actions.getInt(key + ".min-level", 1);
            // Equality means an action is announced only when the level just reached matches its
            // min-level exactly. Actions without a min-level count as 1.
            if (minLevel == newLevel) {
                double xpReward = actions.getDouble(key + ".xp", 0);
                String msg = color(plugin.getConfig().getString("messages.unlock", "")
                        .replace("%action%", formatKey(key))
                        .replace("%xp%", String.valueOf((int) xpReward)));
                player.sendMessage(prefix() + msg);
            }
        }
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────────

    public int getMinLevel(JobType type, String actionKey) {
        return plugin.getConfig().getInt("jobs." + type.getConfigKey() + ".actions." + actionKey + ".min-level", 1);
    }

    public double getActionXP(JobType type, String actionKey) {
        // A missing action gives 0 XP.
        return plugin.getConfig().getDouble("jobs." + type.getConfigKey() + ".actions." + actionKey + ".xp", 0);
    }

    public boolean hasAction(JobType type, String actionKey) {
        // True when the action path exists in the config, whatever it contains.
        return plugin.getConfig().contains("jobs." + type.getConfigKey() + ".actions." + actionKey);
    }

    public List<String> getActionsForJob(JobType type) {
        ConfigurationSection sec =
                plugin.getConfig().getConfigurationSection("jobs." + type.getConfigKey() + ".actions");
        // A job with no actions section gets an empty list, not null.
        if (sec == null) return List.of();
        return new ArrayList<>(sec.getKeys(false));
    }

    public boolean joinJob(Player player, JobType type) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        boolean multiJob = plugin.getConfig().getBoolean("settings.allow-multi-job", false);

        // With multi-job off, joining a different job first drops the job the active-set iterator
        // returns first. Rejoining a job already held skips this and fails below.
        if (!multiJob && !data.getActiveJobs().isEmpty() && !data.hasJob(type)) {
            // Leave current job
            JobType old = data.getActiveJobs().iterator().next();
            data.leaveJob(old);
        }

        // A duplicate join returns false with no save and no message, so callers can tell it apart
        // from a real join.
        if (data.hasJob(type)) return false;
        data.joinJob(type);
        plugin.getPlayerDataManager().save(player.getUniqueId());
        player.sendMessage(prefix() + color(
                plugin.getConfig().getString("messages.job-joined", "").replace("%job%", type.getColored())));
        return true;
    }

    public boolean leaveJob(Player player, JobType type) {
        PlayerData data = plugin.getPlayerDataManager().getData(player);
        if (!data.hasJob(type)) return false;
        data.leaveJob(type);
        plugin.getPlayerDataManager().save(player.getUniqueId());
        player.sendMessage(prefix() + color(
                plugin.getConfig().getString("messages.job-left", "").replace("%job%", type.getColored())));
        return true;
    }

    private String buildXPBar(double current, double target, int bars) {
        // The fill is truncated. Example: 120 of 242 with 16 bars gives 7.93, which becomes 7
        // filled cells. Values past the target fill every cell, and a zero target shows a full
        // bar.
        int filled = target == 0 ? bars : (int) ((current / target) * bars);
        // The bar uses § codes directly, so it does not need color() to show in colour.
        StringBuilder bar = new StringBuilder("§7[");
        for (int i = 0; i < bars; i++) {
            bar.append(i < filled ? "§e█" : "§8░");
        }
        bar.append("§7]");
        return bar.toString();
    }

    private void sendActionBarMsg(Player player, String msg) {
        // Sent through the Spigot chat API so the text appears above the hotbar rather than in
        // chat.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
    }

    private String prefix() {
        // The prefix is colour-translated on every call and defaults to "[Jobs] ".
        return color(plugin.getConfig().getString("messages.prefix", "[Jobs] "));
    }

    public static String color(String s) {
        // This turns & codes from config text into Minecraft colour codes. It is static so other
        // classes can call it.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    private String formatKey(String key) {
        // Example: "MINE_STONE" becomes "mine stone" in the unlock message.
        return key.replace("_", " ").toLowerCase();
    }
}
