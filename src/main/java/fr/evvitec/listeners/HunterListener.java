package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.jobs.JobType;
import fr.evvitec.manager.JobManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Awards Hunter job XP when a player kills one of the mob types in MOB_MAP. All other deaths are
 * ignored.
 */
public class HunterListener implements Listener {

    private final EvviTecPlugin plugin;

    // Mapping entité -> clé YAML
    private static final Map<EntityType, String> MOB_MAP = new HashMap<>();
    static {
        // Passifs
        MOB_MAP.put(EntityType.CHICKEN,        "CHICKEN");
        // Each value is the key looked up under the "mobs" section of the Hunter config. A type
        // missing from this map earns nothing, even if the config lists it.
        MOB_MAP.put(EntityType.COW,            "COW");
        MOB_MAP.put(EntityType.PIG,            "PIG");
        MOB_MAP.put(EntityType.SHEEP,          "SHEEP");
        MOB_MAP.put(EntityType.RABBIT,         "RABBIT");
        // Hostiles basiques
        MOB_MAP.put(EntityType.ZOMBIE,         "ZOMBIE");
        MOB_MAP.put(EntityType.SKELETON,       "SKELETON");
        MOB_MAP.put(EntityType.SPIDER,         "SPIDER");
        MOB_MAP.put(EntityType.CREEPER,        "CREEPER");
        MOB_MAP.put(EntityType.WITCH,          "WITCH");
        // Intermédiaires
        MOB_MAP.put(EntityType.DROWNED,        "DROWNED");
        MOB_MAP.put(EntityType.HUSK,           "HUSK");
        MOB_MAP.put(EntityType.PILLAGER,       "PILLAGER");
        MOB_MAP.put(EntityType.VINDICATOR,     "VINDICATOR");
        MOB_MAP.put(EntityType.RAVAGER,        "RAVAGER");
        MOB_MAP.put(EntityType.ENDERMAN,       "ENDERMAN");
        MOB_MAP.put(EntityType.BLAZE,          "BLAZE");
        MOB_MAP.put(EntityType.PIGLIN_BRUTE,   "PIGLIN_BRUTE");
        MOB_MAP.put(EntityType.GUARDIAN,       "GUARDIAN");
        // Experts
        MOB_MAP.put(EntityType.ELDER_GUARDIAN, "ELDER_GUARDIAN");
        MOB_MAP.put(EntityType.WITHER_SKELETON,"WITHER_SKELETON");
        MOB_MAP.put(EntityType.EVOKER,         "EVOKER");
        MOB_MAP.put(EntityType.SHULKER,        "SHULKER");
        // Master
        MOB_MAP.put(EntityType.WARDEN,         "WARDEN");
    }

    public HunterListener(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after every other priority, and ignoreCancelled skips events that another
     * plugin cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent e) {
        LivingEntity killed = e.getEntity();
        // This is null when no player dealt the killing blow, so such deaths give no XP.
        Player killer = killed.getKiller();
        if (killer == null) return;

        EntityType type = killed.getType();
        if (!MOB_MAP.containsKey(type)) return;

        PlayerData data = plugin.getPlayerDataManager().getData(killer);
        if (!data.hasJob(JobType.HUNTER)) return;

        String configKey = MOB_MAP.get(type);
        int playerLevel = data.getLevel(JobType.HUNTER);
        // The level check comes before any reward. A player below minLevel gets only the message:
        // no XP and no bonuses.
        int minLevel = plugin.getJobManager().getMinLevel(JobType.HUNTER, "mobs", configKey);

        if (playerLevel < minLevel) {
            killer.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
                + "&cVous devez etre niveau &e" + minLevel + " &cpour chasser ce monstre !"));
            return;
        }

        double xp = plugin.getJobManager().getXPReward(JobType.HUNTER, "mobs", configKey);
        // A zero or negative reward also skips every prestige bonus below.
        if (xp <= 0) return;

        // ── Bonus Prestige ─────────────────────────────────────
        if (playerLevel >= 15) {
            // 2% de chance de drop une tête
            if (Math.random() < 0.02) dropMonsterHead(killer, type);
        }
        // Bonus tiers stack, so a level 50 player goes through all four checks. For example, a
        // boss worth 40 XP gives 80.
        if (playerLevel >= 25) {
            // XP x2 sur les boss (Ravager, Elder Guardian, Evoker, Warden)
            if (isBoss(type)) { xp *= 2.0; killer.sendMessage(JobManager.color(plugin.getConfig()
                .getString("messages.prefix") + "&7+  &eBonus Hunter &7: XP x2 contre les boss !")); }
        }
        // 60 ticks is 3 s at 20 ticks per second. Amplifier 1 means Regeneration II.
        if (playerLevel >= 35) {
            // Régénération II pendant 3s après la mort
            killer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 60, 1, false, false));
        }
        if (playerLevel >= 50) {
            // Potion droppée (30% de chance)
            if (Math.random() < 0.3) dropRandomPotion(killer);
        }

        // XP is added last so the boss doubling above is included.
        plugin.getJobManager().addXP(killer, JobType.HUNTER, xp);
    }

    /**
     * Every type listed here is also in MOB_MAP, so any of them can reach the doubling.
     */
    private boolean isBoss(EntityType type) {
        return type == EntityType.RAVAGER || type == EntityType.ELDER_GUARDIAN
            || type == EntityType.EVOKER   || type == EntityType.WARDEN;
    }

    private void dropMonsterHead(Player player, EntityType type) {
        // Only these four types have a head. For the rest the 2% roll yields nothing.
        Material head = switch (type) {
            case ZOMBIE         -> Material.ZOMBIE_HEAD;
            case SKELETON       -> Material.SKELETON_SKULL;
            case CREEPER        -> Material.CREEPER_HEAD;
            case WITHER_SKELETON-> Material.WITHER_SKELETON_SKULL;
            default             -> null;
        };
        if (head == null) return;
        // The item drops at the killer's location, not where the mob died.
        player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(head, 1));
        player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
            + "&7+  &eBonus Hunter &7: Tete de monstre droppee !"));
    }

    private void dropRandomPotion(Player player) {
        // Simplifié : potion sans effet particulier
        player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.POTION, 1));
        player.sendMessage(JobManager.color(plugin.getConfig().getString("messages.prefix")
            + "&7+  &dBonus Prestige &7: Potion magique obtenue !"));
    }
}
