/*
 * Reads players_data.yml into a concurrent map keyed by UUID at start, creates profiles for new
 * players on demand, and writes profiles back either all together or one player at a time. Each
 * save copies a profile's fields into one shared configuration and then writes that whole
 * configuration to disk. So saving one player also rewrites every other section the configuration
 * already holds.
 */
package fr.evvitec.data;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.jobs.JobType;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps every player's job profile in memory and in players_data.yml, one section per UUID:
 * name, active jobs, and XP, level and prestige per job.
 */
public class PlayerDataManager {

    private final EvviTecPlugin plugin;

    // uuid → job profile
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    /**
     * Set only in loadAll, so loadAll has to run before save, saveAll or write.
     */
    private File              dataFile;
    private FileConfiguration cfg;

    public PlayerDataManager(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    // =========================================================
    //  Load / save
    // =========================================================
    public void loadAll() {
        dataFile = new File(plugin.getDataFolder(), "players_data.yml");
        // A missing file loads as an empty configuration, so a first start loads no records.
        cfg      = YamlConfiguration.loadConfiguration(dataFile);
        // A key that is not a valid UUID throws and is skipped, as in coins_data.yml.
        for (String key : cfg.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                // A section without a name falls back to the UUID text as the name.
                PlayerData data = new PlayerData(uuid, cfg.getString(key + ".name", key));
                for (String job : cfg.getStringList(key + ".active-jobs")) {
                    // Job keys that fromKey does not recognise give null and are dropped without
                    // an error.
                    JobType t = JobType.fromKey(job);
                    if (t != null) data.joinJob(t);
                }
                // Every job gets a value even when the file has none: 0 XP, level 1 and prestige
                // 0.
                for (JobType t : JobType.values()) {
                    String path = key + ".jobs." + t.getConfigKey();
                    data.getRawXP().put(t,        cfg.getDouble(path + ".xp", 0));
                    data.getRawLevels().put(t,    cfg.getInt(path + ".level", 1));
                    data.getRawPrestiges().put(t, cfg.getInt(path + ".prestige", 0));
                }
                // The record is only stored once all its fields are read, so a failure partway
                // through leaves the whole player out.
                players.put(uuid, data);
            } catch (Exception ignored) {}
        }
        plugin.getLogger().info("[EvviTec] Loaded " + players.size() + " player record(s).");
    }

    public void saveAll() {
        // All profiles go into the configuration first, so the disk is written once rather than
        // once per player.
        players.values().forEach(this::write);
        saveFile();
    }

    public void save(UUID uuid) {
        PlayerData data = players.get(uuid);
        // An unknown UUID writes nothing, and the file is not touched.
        if (data == null) return;
        write(data);
        saveFile();
    }

    private void write(PlayerData data) {
        String key = data.getUuid().toString();
        cfg.set(key + ".name", data.getPlayerName());
        // Jobs are stored by their config keys, which is the form loadAll turns back into JobType
        // through fromKey.
        cfg.set(key + ".active-jobs", data.getActiveJobs().stream().map(JobType::getConfigKey).toList());
        for (JobType t : JobType.values()) {
            String path = key + ".jobs." + t.getConfigKey();
            cfg.set(path + ".xp",       data.getRawXP().get(t));
            cfg.set(path + ".level",    data.getRawLevels().get(t));
            cfg.set(path + ".prestige", data.getRawPrestiges().get(t));
        }
    }

    private void saveFile() {
        // A failed write is only logged; the in-memory profiles are kept.
        try { cfg.save(dataFile); }
        catch (Exception e) { plugin.getLogger().severe("[EvviTec] Could not save player data."); }
    }

    // =========================================================
    //  Access
    // =========================================================
    /**
     * A player seen for the first time gets a fresh profile; the stored name follows the
     * player's current one.
     */
    public PlayerData getData(Player player) {
        // A new profile exists only in memory until the next save or saveAll.
        PlayerData data = players.computeIfAbsent(player.getUniqueId(), id -> new PlayerData(id, player.getName()));
        // Runs on every call, so a renamed player's stored name updates the next time their data
        // is fetched.
        data.setPlayerName(player.getName());
        return data;
    }
}
