/*
 * Starts the plugin. On enable it writes the default config files, creates and loads the
 * player-data and coins managers, and builds the job manager. It then attaches one shared command
 * handler to both commands, registers the event listeners and schedules periodic saves. The
 * managers are created before the command handler and listeners, which are each given this plugin.
 * A static reference to the running instance is kept for code with no plugin handle, and on
 * disable both data managers are saved one last time.
 */
package fr.evvitec;

import fr.evvitec.coins.JobsCoinsManager;
import fr.evvitec.commands.JobsCommand;
import fr.evvitec.data.PlayerDataManager;
import fr.evvitec.listeners.JobListeners;
import fr.evvitec.listeners.JobsGUIListener;
import fr.evvitec.listeners.PerkEffectsListener;
import fr.evvitec.listeners.PlayerJoinListener;
import fr.evvitec.manager.JobManager;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class EvviTecPlugin extends JavaPlugin {

    /**
     * Assigned as the first step of onEnable, so getInstance returns null until the plugin has
     * been enabled.
     */
    private static EvviTecPlugin instance;
    private PlayerDataManager playerDataManager;
    private JobManager jobManager;
    private JobsCoinsManager jobsCoinsManager;

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig();
        // With the false flag an existing perks.yml is left as it is; only a missing file is
        // copied out of the jar.
        saveResource("perks.yml", false);

        playerDataManager  = new PlayerDataManager(this);
        // Loading runs before any command or listener is registered, so no handler set up below
        // can run before stored data is in memory.
        playerDataManager.loadAll();

        jobsCoinsManager   = new JobsCoinsManager(this);
        jobsCoinsManager.load();

        jobManager         = new JobManager(this);
        JobsCommand cmd    = new JobsCommand(this);
        getCommand("jobs").setExecutor(cmd);
        getCommand("jobs").setTabCompleter(cmd);
        getCommand("jadmin").setExecutor(cmd);
        getCommand("jadmin").setTabCompleter(cmd);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new JobsGUIListener(this),         this);
        pm.registerEvents(new JobListeners.MinerListener(this),     this);
        pm.registerEvents(new JobListeners.FarmerListener(this),    this);
        pm.registerEvents(new JobListeners.HunterListener(this),    this);
        pm.registerEvents(new JobListeners.AlchemistListener(this), this);
        pm.registerEvents(new PerkEffectsListener(this),     this);
        pm.registerEvents(new PlayerJoinListener(this),      this);

        // 20 ticks per second times 60 seconds times 5 gives 6000 ticks, which is five minutes at
        // the normal tick rate; the value is used both as the first delay and as the period.
        long interval = 20L * 60 * 5;
        // Both save tasks use the synchronous scheduler, so they run on the main server thread
        // between ticks rather than alongside event handling.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> playerDataManager.saveAll(), interval, interval);
        getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> jobsCoinsManager.saveAll(), interval, interval);

        getLogger().info("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
        getLogger().info("║  EvviTec v2.0.0 — enabled!      ║");
        getLogger().info("║  200 levels · Coins · Perks       ║");
        getLogger().info("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
    }

    @Override
    public void onDisable() {
        // If onEnable stopped before a manager was assigned, its field is still null and that save
        // is skipped.
        if (playerDataManager != null) playerDataManager.saveAll();
        if (jobsCoinsManager  != null) jobsCoinsManager.saveAll();
        getLogger().info("[EvviTec] All data saved. Disabled.");
    }

    public static EvviTecPlugin getInstance()          { return instance; }
    public PlayerDataManager   getPlayerDataManager()   { return playerDataManager; }
    public JobManager          getJobManager()           { return jobManager; }
    public JobsCoinsManager    getJobsCoinsManager()     { return jobsCoinsManager; }
}
