package fr.evvitec.data;

import fr.evvitec.jobs.JobType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory container for one player's complete job profile.
 *
 * Maps are keyed by JobType and filled for every JobType on creation.
 */
public class PlayerData {

    private final UUID   uuid;
    private       String playerName;

    /** Jobs this player has joined. */
    private final Set<JobType> activeJobs = new HashSet<>();

    /** XP per job (resets to 0 on prestige). */
    private final Map<JobType, Double>  xp         = new EnumMap<>(JobType.class);

    /** Current level (resets to 1 on prestige). */
    private final Map<JobType, Integer> levels      = new EnumMap<>(JobType.class);

    /** Prestige count. Grows by 1 each time the player prestiges. */
    private final Map<JobType, Integer> prestiges   = new EnumMap<>(JobType.class);

    public PlayerData(UUID uuid, String playerName) {
        this.uuid       = uuid;
        this.playerName = playerName;
        // Every JobType gets an entry here, so the maps never lack a key, and the getOrDefault
        // fallbacks match these starting values.
        for (JobType t : JobType.values()) {
            xp.put(t, 0.0);
            levels.put(t, 1);
            prestiges.put(t, 0);
        }
    }

    // ── Identity ──────────────────────────────────────────────
    public UUID   getUuid()       { return uuid; }
    public String getPlayerName() { return playerName; }
    public void   setPlayerName(String n) { this.playerName = n; }

    // ── Jobs ──────────────────────────────────────────────────
    public boolean      hasJob(JobType t)   { return activeJobs.contains(t); }
    /**
     * A read-only view that still reflects later joinJob and leaveJob calls.
     */
    public Set<JobType> getActiveJobs()     { return Collections.unmodifiableSet(activeJobs); }
    public void         joinJob(JobType t)  { activeJobs.add(t); }
    public void         leaveJob(JobType t) { activeJobs.remove(t); }
    public boolean      hasAnyJob()         { return !activeJobs.isEmpty(); }
    /** The first active job, or null. */
    public JobType      getActiveJob()      { return activeJobs.stream().findFirst().orElse(null); }

    // ── XP ────────────────────────────────────────────────────
    public double getXP(JobType t)            { return xp.getOrDefault(t, 0.0); }
    /**
     * Negative values are stored as 0; addXP applies no such clamp.
     */
    public void   setXP(JobType t, double v)  { xp.put(t, Math.max(0, v)); }
    public void   addXP(JobType t, double v)  { xp.put(t, xp.getOrDefault(t, 0.0) + v); }

    // ── Level ─────────────────────────────────────────────────
    public int  getLevel(JobType t)           { return levels.getOrDefault(t, 1); }
    /**
     * Values below 1 are stored as 1.
     */
    public void setLevel(JobType t, int v)    { levels.put(t, Math.max(1, v)); }
    public void incrementLevel(JobType t)     { levels.put(t, getLevel(t) + 1); }

    // ── Prestige ──────────────────────────────────────────────
    public int  getPrestige(JobType t)        { return prestiges.getOrDefault(t, 0); }
    public void incrementPrestige(JobType t)  { prestiges.put(t, getPrestige(t) + 1); }

    /** Wipes level + XP so the player can start over, keeping prestige count. */
    public void resetForPrestige(JobType t) {
        levels.put(t, 1);
        xp.put(t, 0.0);
    }

    // ── Bulk accessors ───────────────────────────────────────
    public Map<JobType, Double>  getRawXP()       { return xp; }
    public Map<JobType, Integer> getRawLevels()   { return levels; }
    public Map<JobType, Integer> getRawPrestiges(){ return prestiges; }
}
