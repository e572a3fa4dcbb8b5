/*
 * Checks the numeric rules behind jobs and perks: level thresholds, coin brackets, multipliers and
 * caps. It also covers the branches of each job's bonuses and the refusals and error paths of
 * commands and menus. Most tests mix direct calls on the managers with console actions, and some
 * change perk or config values in memory to make random or optional behaviour certain.
 */
package fr.evvitec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.evvitec.coins.JobsCoinsManager;
import fr.evvitec.jobs.JobType;
import fr.evvitec.manager.JobManager;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest extends ServerHarness {

    /**
     * Valid only after Steve has joined, because it looks up an online player.
     */
    private UUID steve() { return Bukkit.getPlayer("Steve").getUniqueId(); }

    @Test
    void xpGainCrossesSeveralLevelsAndStopsAtMaxLevel() {
        JobManager jobs = plugin().getJobManager();
        assertEquals(80, jobs.getRequiredXP(1));
        assertEquals(242, jobs.getRequiredXP(2));

        act("join Steve", "Steve /jobs join miner");
        // 327 = 80 + 242 + 5, so the gain crosses two levels, announces each one, and leaves 5 XP
        // at level 3.
        String out = act("/jadmin addxp Steve miner 327");
        assertTrue(out.contains("now level 2!") && out.contains("now level 3!"), out);
        assertEquals(3, data("Steve").getLevel(JobType.MINER));
        assertEquals(5, data("Steve").getXP(JobType.MINER));

        // From 199 only one level-up fits before the cap of 200. The rest of the 10,000,000 stays
        // as XP, and at max level ore gives a prompt to prestige instead.
        act("/jadmin setlevel Steve miner 199", "/jadmin addxp Steve miner 10000000");
        assertEquals(200, data("Steve").getLevel(JobType.MINER));
        assertEquals(10000000 - jobs.getRequiredXP(199), data("Steve").getXP(JobType.MINER));
        assertTrue(act("break Steve COAL_ORE").contains("action bar: You are at max level! Use /jobs prestige."));
    }

    @Test
    void levelUpAnnouncesUnlocksAtTheirLevel() {
        act("join Steve", "Steve /jobs join miner", "/jadmin setlevel Steve miner 4");
        // Exactly the XP for level 4 reaches level 5, which announces both unlocks that open at
        // level 5.
        String out = act("/jadmin addxp Steve miner " + (int) plugin().getJobManager().getRequiredXP(4));
        assertTrue(out.contains("Unlocked: deepslate iron ore (+12 XP)") && out.contains("Unlocked: gold ore (+15 XP)"), out);
    }

    @Test
    void coinsPerLevelFollowBracketsAndFallBackToTwo() {
        JobsCoinsManager coins = plugin().getJobsCoinsManager();
        // Level 10 is in the 2-coin bracket and 11 starts the 5-coin one. 200 pays 25, and any
        // level above every bracket falls back to 2.
        assertEquals(2, coins.getCoinsForLevel(10));
        assertEquals(5, coins.getCoinsForLevel(11));
        assertEquals(25, coins.getCoinsForLevel(200));
        assertEquals(2, coins.getCoinsForLevel(201));
    }

    @Test
    void multipliersTakeTheHighestOwnedAndNeverLower() {
        JobsCoinsManager coins = plugin().getJobsCoinsManager();
        act("join Steve", "/jadmin addcoins Steve 750", "Steve /jobs shop", "click Steve 19");
        // With boosts that each give more than 1, the highest owned multiplier counts: 1.5, then
        // 2.0, so diamond ore's 100 XP becomes 200.
        assertEquals(1.5, coins.getXpMultiplier(steve()));
        act("click Steve 20", "click Steve 21");
        assertEquals(2.0, coins.getXpMultiplier(steve()));
        act("Steve /jobs join miner");
        assertTrue(act("break Steve DIAMOND_ORE").contains("(+200)"));
        int before = coins.getCoins(steve());
        act("/jadmin addcoins Steve 10");
        // Admin coins are multiplied too: 10 added becomes 15.
        assertEquals(before + 15, coins.getCoins(steve()));

        // Owned multipliers below 1 are ignored, and the result is 1.0.
        coins.getPerk("xp_boost").setMultiplier(0.5);
        coins.getPerk("xp_boost_2").setMultiplier(0.5);
        assertEquals(1.0, coins.getXpMultiplier(steve()));
    }

    @Test
    void buyPerkRefusesOwnedThenPrerequisiteThenBalance() {
        act("join Steve", "/jadmin addcoins Steve 50", "Steve /jobs shop", "click Steve 10");
        // Spending exactly the whole balance of 50 leaves 0, and only the speed perk is owned
        // after the refusals.
        assertEquals(0, coins("Steve"));
        assertTrue(act("click Steve 10").contains("You already own this perk."));
        assertTrue(act("click Steve 20").contains("You need XP Boost first."));
        assertTrue(act("click Steve 19").contains("Not enough Jobs-Coins."));
        assertEquals(Set.of("speed"), plugin().getJobsCoinsManager().getOwnedPerks(steve()));
    }

    @Test
    void multiJobModeKeepsEveryJob() {
        // The flag is changed in memory, with no reload, and the next join command reads it.
        plugin().getConfig().set("settings.allow-multi-job", true);
        act("join Steve", "Steve /jobs join miner", "Steve /jobs join hunter");
        assertEquals(Set.of(JobType.MINER, JobType.HUNTER), data("Steve").getActiveJobs());
        // Joining a job that is already active does not report a new join. One leave removes every
        // active job.
        assertFalse(act("Steve /jobs join hunter").contains("You joined"));
        String out = act("Steve /jobs leave");
        assertTrue(out.contains("You left ⛏ Miner.") && out.contains("You left 🏹 Hunter."), out);
    }

    @Test
    void setLevelIsCappedAtMaxLevel() {
        act("join Steve", "/jadmin addxp Steve miner 50");
        // A level above 200 is capped at 200, and the 50 XP earned before is reset to 0.
        assertTrue(act("/jadmin setlevel Steve miner 250").contains("level to 200"));
        assertEquals(200, data("Steve").getLevel(JobType.MINER));
        assertEquals(0, data("Steve").getXP(JobType.MINER));
    }

    @Test
    void minerAutoSmeltAndDoubleDrop() {
        // The slot 29 perk replaces ore drops with their smelted form: iron ore gives an ingot and
        // ancient debris gives netherite scrap.
        act("join Steve", "Steve /jobs join miner", "/jadmin addcoins Steve 550", "Steve /jobs shop", "click Steve 29");
        String out = act("break Steve IRON_ORE");
        assertTrue(out.contains("IRON_INGOT x1") && !out.contains("IRON_ORE x1"), out);
        assertTrue(act("break Steve ANCIENT_DEBRIS").contains("NETHERITE_SCRAP x1"));

        plugin().getJobsCoinsManager().getPerk("double_drop").setChance(1.0);
        act("click Steve 28");
        out = act("break Steve DIAMOND_ORE");
        // With the double-drop chance forced to 1.0, diamond ore drops twice.
        assertEquals(2, out.split("DIAMOND_ORE x1").length - 1, out);
    }

    @Test
    void minerCoalBonusFromLevelTenOnly() {
        act("join Steve", "Steve /jobs join miner", "/jadmin setlevel Steve miner 9");
        StringBuilder out = new StringBuilder();
        // The coal bonus is random, so many breaks are tried: none of 100 at level 9 may show it,
        // and at least one of 200 at level 10 must.
        for (int i = 0; i < 100; i++) out.append(act("break Steve COAL_ORE"));
        assertFalse(out.toString().contains("Bonus Mineur"));
        act("/jadmin setlevel Steve miner 10");
        for (int i = 0; i < 200; i++) out.append(act("break Steve COAL_ORE"));
        assertTrue(out.toString().contains("Bonus Mineur : Drop de charbon doublé !"));
    }

    @Test
    void hunterBonusesOnlyForAnUnlockedMob() {
        act("join Steve", "Steve /jobs join hunter", "/jadmin setlevel Steve hunter 24");
        // Below the unlock level a mob gives only the hint. At 25 the ravager's XP is doubled to
        // 120, still without regeneration.
        assertTrue(act("kill Steve RAVAGER").contains("unlocks this at level 25"));
        act("/jadmin setlevel Steve hunter 25");
        String out = act("kill Steve RAVAGER");
        assertTrue(out.contains("XP x2 contre les boss") && out.contains("(+120)") && !out.contains("regeneration"), out);
        act("/jadmin setlevel Steve hunter 35");
        // At level 35 a zombie kill grants regeneration II for 60 ticks, while a warden kill
        // grants no effect.
        assertTrue(act("kill Steve ZOMBIE").contains("effect: regeneration 2 for 60 ticks"));
        assertFalse(act("kill Steve WARDEN").contains("effect"));
    }

    @Test
    void brewingPaysOnlyThePlayerBesideTheStandAndOnlyListedPotions() {
        act("join Steve", "join Alex", "Steve /jobs join alchemist", "Alex /jobs join alchemist", "brew Steve swiftness", "tick 1");
        // Both players are alchemists, but only Steve, beside the stand, is paid. Water is not a
        // listed potion and adds nothing.
        assertEquals(30, data("Steve").getXP(JobType.ALCHEMIST));
        assertEquals(0, data("Alex").getXP(JobType.ALCHEMIST));
        act("brew Steve water", "tick 1");
        assertEquals(30, data("Steve").getXP(JobType.ALCHEMIST));
    }

    @Test
    void toolsDropOnDeathWithoutKeepTools() {
        act("join Steve", "give Steve IRON_PICKAXE");
        // Without the keep-tools perk the pickaxe drops, and slot 0 is empty after respawn.
        assertTrue(act("die Steve").contains(": IRON_PICKAXE x1"));
        act("respawn Steve");
        assertEquals(null, Bukkit.getPlayer("Steve").getInventory().getItem(0));
    }

    @Test
    void menuButtonsNavigateAndClose() {
        act("join Steve", "Steve /jobs");
        // Raw slot 73 lies in the player's own inventory (54 + 19), so clicking it opens nothing.
        assertFalse(act("click Steve 73").contains("opens"));
        assertTrue(act("click Steve 49").contains("closes: inventory"));
        act("Steve /jobs menu miner");
        assertTrue(act("click Steve 8").contains("opens: \"⚙ Jobs\""));
        act("Steve /jobs menu miner");
        assertTrue(act("click Steve 53").contains("closes: inventory"));
        act("Steve /jobs shop");
        assertTrue(act("click Steve 49").contains("closes: inventory"));
        act("Steve /jobs join miner", "/jadmin setlevel Steve miner 200");
        // At level 200 the prestige button takes slot 49 of the detail menu.
        assertTrue(act("Steve /jobs menu miner").contains("49 NETHER_STAR \"★ PRESTIGE\""));
        // /jobs run from the console is refused.
        assertTrue(act("/jobs").contains("Players only."));
    }

    @Test
    void noWelcomeForAPlayerWhoLeft() {
        act("join Steve", "quit Steve");
        // Quitting before the 40 ticks pass means no welcome is sent.
        assertFalse(act("tick 40").contains("Tapez"));
    }
}
