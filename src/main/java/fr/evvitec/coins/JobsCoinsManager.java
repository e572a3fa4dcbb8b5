/*
 * Keeps each player's Jobs-Coin balance and set of bought perk IDs in two concurrent maps keyed by
 * UUID, and holds the perk catalogue read from perks.yml. load must run first: it reads the
 * catalogue, then restores both maps from coins_data.yml, whose path saveAll reuses. Coins come in
 * through addCoins, scaled by the best owned coin multiplier, and leave through buyPerk. buyPerk
 * checks ownership, prerequisite and balance, deducts the cost, records the perk, saves every
 * record and applies any potion effect. The getters combine the owned perks into the strongest
 * single multiplier or chance for other code to read.
 */
package fr.evvitec.coins;

import fr.evvitec.EvviTecPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Manages the Jobs-Coins economy and the perk shop.
 *
 * Per-level coin rewards are set in config.yml; coins
 * can be spent on perks defined in perks.yml.
 */
public class JobsCoinsManager {

    private final EvviTecPlugin plugin;

    // uuid → coin balance
    private final Map<UUID, Integer> coins = new ConcurrentHashMap<>();

    // uuid → set of owned perk IDs
    private final Map<UUID, Set<String>> ownedPerks = new ConcurrentHashMap<>();

    // Loaded perk definitions (LinkedHashMap preserves perks.yml order)
    private final Map<String, Perk> perks = new LinkedHashMap<>();

    /**
     * Set only by load, so load must run before saveAll or buyPerk.
     */
    private File dataFile;

    public JobsCoinsManager(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    // =========================================================
    //  Initialisation
    // =========================================================
    public void load() {
        // Player records store only perk IDs and are restored without being checked against the
        // catalogue, so an ID no longer in perks.yml stays owned but is skipped by every lookup
        // through perks.get.
        loadPerks();

        dataFile = new File(plugin.getDataFolder(), "coins_data.yml");
        if (dataFile.exists()) {
            FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
            // Each top-level key should be a UUID string; a key that fails UUID.fromString is
            // skipped by the empty catch, and a missing coins value reads as 0.
            for (String key : cfg.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    coins.put(uuid, cfg.getInt(key + ".coins", 0));
                    // Wrapped in a mutable HashSet because buyPerk later adds to the stored set in
                    // place.
                    ownedPerks.put(uuid, new HashSet<>(cfg.getStringList(key + ".perks")));
                } catch (Exception ignored) {}
            }
        }

        plugin.getLogger().info("[EvviTec] Loaded " + perks.size() + " perk(s) — "
            + coins.size() + " player coin record(s).");
    }

    public void saveAll() {
        FileConfiguration cfg = new YamlConfiguration();
        // The union of both key sets keeps a player who has coins but no perks, or perks but no
        // coins, in the file; the missing side is written as 0 or an empty list.
        Set<UUID> allUuids = new HashSet<>();
        allUuids.addAll(coins.keySet());
        allUuids.addAll(ownedPerks.keySet());
        for (UUID uuid : allUuids) {
            cfg.set(uuid + ".coins", coins.getOrDefault(uuid, 0));
            cfg.set(uuid + ".perks", new ArrayList<>(ownedPerks.getOrDefault(uuid, Set.of())));
        }
        // A failed write only logs, and the in-memory maps keep their values.
        try { cfg.save(dataFile); }
        catch (Exception e) { plugin.getLogger().severe("[EvviTec] Could not save coin data."); }
    }

    // =========================================================
    //  Perk loading
    // =========================================================
    private void loadPerks() {
        perks.clear();
        File f = new File(plugin.getDataFolder(), "perks.yml");
        // With replace set to false, the bundled default perks.yml is copied only when no file
        // exists, so server edits are kept.
        if (!f.exists()) plugin.saveResource("perks.yml", false);
        org.bukkit.configuration.file.FileConfiguration cfg =
            org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(f);

        org.bukkit.configuration.ConfigurationSection sec =
            cfg.getConfigurationSection("perks");
        // Without a perks section the catalogue stays empty, as cleared above.
        if (sec == null) return;

        for (String id : sec.getKeys(false)) {
            org.bukkit.configuration.ConfigurationSection s = sec.getConfigurationSection(id);
            // Entries that are plain values rather than sections are skipped.
            if (s == null) continue;

            try {
                String name = color(s.getString("display-name", id));
                List<String> desc = s.getStringList("description").stream()
                    .map(this::color).toList();
                // An unknown material name falls back to PAPER in parseMat, and an unknown type
                // name falls back to PASSIVE_EFFECT just below, so neither aborts the perk.
                Material icon = parseMat(s.getString("icon", "PAPER"));
                PerkType type;
                try { type = PerkType.valueOf(s.getString("type", "PASSIVE_EFFECT").toUpperCase()); }
                catch (Exception e) { type = PerkType.PASSIVE_EFFECT; }
                // Defaults are a cost of 100 coins and shop slot 10.
                int cost = s.getInt("cost", 100);
                int slot = s.getInt("slot", 10);
                String req = s.getString("requires", null);

                Perk perk = new Perk(id, name, desc, icon, type, cost, slot, req);

                switch (type) {
                    case PASSIVE_EFFECT -> {
                        String effectName = s.getString("effect", "speed").toLowerCase();
                        // The name is lower-cased into a minecraft: key, so "Speed" becomes
                        // minecraft:speed; if neither lookup finds it, the effect stays null and
                        // applyPassiveEffect later skips the perk.
                        PotionEffectType pet = Registry.EFFECT.get(org.bukkit.NamespacedKey.minecraft(effectName));
                        // Fall back to the legacy name lookup
                        if (pet == null) pet = PotionEffectType.getByName(effectName.toUpperCase());
                        perk.setEffectType(pet);
                        perk.setAmplifier(s.getInt("amplifier", 0));
                    }
                    case XP_MULTIPLIER, COIN_MULTIPLIER ->
                        perk.setMultiplier(s.getDouble("multiplier", 1.0));
                    case DOUBLE_DROP ->
                        perk.setChance(s.getDouble("chance", 0.05));
                    case LUCK_BONUS ->
                        perk.setLuckBonus(s.getInt("bonus", 1));
                    // AUTO_SMELT, AUTO_REPLANT and KEEP_TOOLS read no extra keys; their owners are
                    // recognised by perk ID in hasAutoSmelt and its siblings, not by type.
                    default -> {}
                }
                // Insertion order follows perks.yml, and a perk is added only if every step above
                // succeeded.
                perks.put(id, perk);
            } catch (Exception e) {
                plugin.getLogger().warning("[EvviTec] Could not load perk '" + id + "': " + e.getMessage());
            }
        }
    }

    // =========================================================
    //  Coin management
    // =========================================================
    public int getCoins(UUID uuid) {
        return coins.getOrDefault(uuid, 0);
    }

    /**
     * Add coins to a player. Applies their coin multiplier (if any) before adding.
     */
    public void addCoins(UUID uuid, int amount) {
        int current   = coins.getOrDefault(uuid, 0);
        // The multiplied amount is truncated toward zero by the int cast: 3 coins at a 1.5
        // multiplier gives 4.5, stored as 4.
        int multiplied = (int)(amount * getCoinMultiplier(uuid));
        coins.put(uuid, current + multiplied);
    }

    /**
     * Returns the configured coin reward for reaching a given level.
     */
    public int getCoinsForLevel(int level) {
        org.bukkit.configuration.ConfigurationSection brackets =
            plugin.getConfig().getConfigurationSection("settings.coins-per-level");
        // With no coins-per-level section every level earns 2 coins; 2 is also the answer when no
        // bracket matches.
        if (brackets == null) return 2;
        // Keys are level ranges in the form "min-max"
        for (String key : brackets.getKeys(false)) {
            String[] parts = key.split("-");
            // Keys that do not split into exactly two parts are ignored. Brackets are checked in
            // config order, and the first whose inclusive range holds the level wins: with 1-10
            // and 11-20, level 10 takes the first and level 11 the second.
            if (parts.length == 2) {
                int min = Integer.parseInt(parts[0]);
                int max = Integer.parseInt(parts[1]);
                if (level >= min && level <= max)
                    return brackets.getInt(key, 2);
            }
        }
        return 2;
    }

    // =========================================================
    //  Perk ownership
    // =========================================================
    public boolean hasPerk(UUID uuid, String perkId) {
        return ownedPerks.getOrDefault(uuid, Set.of()).contains(perkId);
    }

    public Set<String> getOwnedPerks(UUID uuid) {
        // A player with no record gets a fresh empty set that is not stored, so adding to it
        // leaves the map unchanged; buyPerk adds through computeIfAbsent instead.
        return ownedPerks.getOrDefault(uuid, new HashSet<>());
    }

    /**
     * Attempt to purchase a perk for the player.
     *
     * @return null = success (caller should show a success message).
     *         A string starting with "&c" = failure reason to show the player.
     */
    public String buyPerk(Player player, String perkId) {
        Perk perk = perks.get(perkId);
        if (perk == null) return "&cPerk not found.";

        UUID uuid = player.getUniqueId();

        // Checks run in the order existence, ownership, prerequisite, balance, and the first one
        // that fails decides the message.
        if (hasPerk(uuid, perkId)) return "&cYou already own this perk.";

        // Prerequisite check
        if (perk.hasPrerequisite() && !hasPerk(uuid, perk.getRequires())) {
            // If the required ID is not in the catalogue, the message falls back to this perk's
            // own display name.
            Perk req = perks.getOrDefault(perk.getRequires(), perk);
            return "&cYou need &e" + req.getDisplayName() + " &cfirst.";
        }

        int balance = getCoins(uuid);
        if (balance < perk.getCost()) {
            return "&cNot enough Jobs-Coins. You need &e" + perk.getCost()
                + " &c(have &e" + balance + "&c).";
        }

        // Deduct and grant
        coins.put(uuid, balance - perk.getCost());
        // computeIfAbsent creates the set for a first-time buyer so the new perk is stored in the
        // map.
        ownedPerks.computeIfAbsent(uuid, k -> new HashSet<>()).add(perkId);
        // Every purchase rewrites the whole coins_data.yml with all players' records.
        saveAll();

        // Only PASSIVE_EFFECT perks do anything here; other types take effect through the getters
        // below.
        applyPassiveEffect(player, perk);
        return null; // success
    }

    /**
     * Re-apply all passive effects for a player.
     */
    public void applyAllPassives(Player player) {
        // Reapplies each owned passive; IDs missing from the catalogue are skipped.
        for (String perkId : getOwnedPerks(player.getUniqueId())) {
            Perk perk = perks.get(perkId);
            if (perk != null) applyPassiveEffect(player, perk);
        }
    }

    private void applyPassiveEffect(Player player, Perk perk) {
        if (perk.getType() != PerkType.PASSIVE_EFFECT) return;
        if (perk.getEffectType() == null) return;
        // A duration of Integer.MAX_VALUE ticks makes the effect last indefinitely; ambient and
        // particles are off and the HUD icon is on.
        player.addPotionEffect(new PotionEffect(
            perk.getEffectType(), Integer.MAX_VALUE,
            perk.getAmplifier(), false, false, true));
    }

    // =========================================================
    //  Perk multiplier getters
    // =========================================================
    public double getXpMultiplier(UUID uuid) {
        // Owned XP multipliers do not stack: the highest wins, starting from 1.0, so perks of 1.5
        // and 2.0 give 2.0 and a configured value below 1.0 never lowers gains.
        double mult = 1.0;
        for (String id : getOwnedPerks(uuid)) {
            Perk p = perks.get(id);
            if (p != null && p.getType() == PerkType.XP_MULTIPLIER)
                mult = Math.max(mult, p.getMultiplier());
        }
        return mult;
    }

    public double getCoinMultiplier(UUID uuid) {
        // Same highest-wins rule as getXpMultiplier, applied to COIN_MULTIPLIER perks; addCoins
        // uses the result.
        double mult = 1.0;
        for (String id : getOwnedPerks(uuid)) {
            Perk p = perks.get(id);
            if (p != null && p.getType() == PerkType.COIN_MULTIPLIER)
                mult = Math.max(mult, p.getMultiplier());
        }
        return mult;
    }

    public double getDropChance(UUID uuid) {
        // Starts at 0, so a player with no DOUBLE_DROP perk gets chance 0; the highest owned
        // chance wins, not their sum.
        double best = 0;
        for (String id : getOwnedPerks(uuid)) {
            Perk p = perks.get(id);
            if (p != null && p.getType() == PerkType.DOUBLE_DROP)
                best = Math.max(best, p.getChance());
        }
        return best;
    }

    /**
     * These match the literal perk IDs auto_smelt, auto_replant and keep_tools, so a perks.yml
     * entry under another ID has no effect here whatever its type.
     */
    public boolean hasAutoSmelt(UUID uuid)   { return getOwnedPerks(uuid).contains("auto_smelt");   }
    public boolean hasAutoReplant(UUID uuid)  { return getOwnedPerks(uuid).contains("auto_replant"); }
    public boolean hasKeepTools(UUID uuid)    { return getOwnedPerks(uuid).contains("keep_tools");   }

    // =========================================================
    //  Accessors
    // =========================================================
    public Map<String, Perk> getAllPerks() { return perks; }
    /**
     * Returns null for an unknown ID.
     */
    public Perk getPerk(String id)         { return perks.get(id); }

    // =========================================================
    //  Utilities
    // =========================================================
    private String color(String s) {
        // Turns '&' colour codes into the section-sign codes the client renders.
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', s);
    }

    private Material parseMat(String s) {
        // Any name that is not a Material constant after upper-casing yields PAPER.
        try { return Material.valueOf(s.toUpperCase()); }
        catch (Exception e) { return Material.PAPER; }
    }
}
