/*
 * Drives the plug-in end to end through console actions and checks the printed menus, chat,
 * titles, effects and drops, as well as the saved YAML files and the in-memory profiles. Each test
 * starts a new server in an empty folder, so coins, perks and levels are set up inside the test,
 * mostly with /jadmin commands and shop clicks by inventory slot. Time moves only when a test
 * calls tick. Delayed work such as autosaves, welcome messages, replanting and brewing rewards
 * shows up only after that call.
 */
package fr.evvitec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.evvitec.jobs.JobType;

import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.junit.jupiter.api.Test;

/** One test for each job of ../shared/JOBS.md, through the console. */
class JobsTest extends ServerHarness {

    @Test
    void startWritesResourcesAnswersCommandsAndSavesEveryFiveMinutes() throws Exception {
        // Both resource files are written to the data folder as soon as the plug-in starts.
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("perks.yml").isFile());
        assertTrue(act("join Steve", "Steve /jobs").contains("opens: \"⚙ Jobs\""));
        assertTrue(act("/jadmin").contains("/jadmin setlevel <player> <job> <level>"));

        // At 20 ticks a second, five minutes is 6000 ticks: after 5999 nothing is saved yet, and
        // the next tick writes coins_data.yml.
        act("/jadmin addcoins Steve 50", "tick 5999");
        assertFalse(dataFile("coins_data.yml").exists());
        act("tick 1");
        assertTrue(Files.readString(dataFile("coins_data.yml").toPath()).contains("coins: 50"));

        act("/jadmin addcoins Steve 7");
        // The 7 coins are added after the autosave and still count after the restart, so the
        // balance is 50 + 7 = 57.
        restart();
        act("join Steve");
        assertEquals(57, coins("Steve"));
    }

    @Test
    void mainMenuShowsHeaderJobsShopAndClose() {
        act("join Steve", "/jadmin addcoins Steve 12");
        // An unknown subcommand opens the same main menu as /jobs and /jobs menu.
        for (String cmd : new String[] { "Steve /jobs", "Steve /jobs menu", "Steve /jobs nonsense" }) {
            String menu = act(cmd);
            assertTrue(menu.contains(" 4 NETHER_STAR \"Your Jobs\""), menu);
            assertTrue(menu.contains("Jobs-Coins: 12 ✦") && menu.contains("Perks owned: 0"), menu);
            // 0/80 is the XP needed for level 1, the same 80 that RulesTest reads from
            // getRequiredXP(1).
            assertTrue(menu.contains("19 IRON_PICKAXE \"⛏ Miner\" ▸ Level: 1/200 | ▸ XP: 0/80 | [░"), menu);
            assertTrue(menu.contains("Upcoming unlocks: |   Lv.5 → deepslate iron ore"), menu);
            assertTrue(menu.contains("25 BREWING_STAND \"⚗ Alchemist\""), menu);
            assertTrue(menu.contains("40 SUNFLOWER \"✦ Jobs-Coins Shop\"") && menu.contains("49 BARRIER \"Close\""), menu);
        }
    }

    @Test
    void detailMenuShowsActionsByLevelAndControls() {
        act("join Steve", "Steve /jobs");
        String menu = act("click Steve 19");
        assertTrue(menu.contains("opens: \"[⛏ Miner]\""), menu);
        assertTrue(menu.contains("DIAMOND_ORE \"Diamond Ore\" ▸ XP: +100 | ▸ Min level: 1 | ✔ Unlocked"), menu);
        assertTrue(menu.contains("RED_STAINED_GLASS_PANE \"🔒 Ancient Debris\""), menu);
        assertTrue(menu.contains(" 8 ARROW \"← Back\"") && menu.contains("45 LIME_DYE \"Join ⛏ Miner\""), menu);
        assertTrue(menu.contains("49 PAPER \"Progress to Prestige\"") && menu.contains("53 BARRIER \"Close\""), menu);
        assertTrue(act("Steve /jobs menu farmer").contains("opens: \"[🌾 Farmer]\""));
        assertTrue(act("Steve /jobs menu cook").contains("Unknown job. Valid: miner, farmer, hunter, alchemist"));
    }

    @Test
    void joinAndLeaveJobs() {
        act("join Steve");
        assertTrue(act("Steve /jobs join miner").contains("You joined ⛏ Miner!"));
        act("Steve /jobs join farmer");
        // Joining farmer after miner leaves only farmer active, because multi-job mode is off
        // unless the config enables it.
        assertEquals(Set.of(JobType.FARMER), data("Steve").getActiveJobs());
        assertTrue(act("Steve /jobs leave").contains("You left 🌾 Farmer."));
        assertTrue(act("Steve /jobs leave").contains("You don't have any active job."));
        assertTrue(act("Steve /jobs join").contains("Usage: /jobs join <job>"));
        assertTrue(act("Steve /jobs join cook").contains("Unknown job."));
        act("Steve /jobs menu hunter");
        // Slot 45 of the detail menu toggles joining: the first click joins Hunter and the second
        // leaves it.
        assertTrue(act("click Steve 45").contains("You joined 🏹 Hunter!"));
        assertTrue(act("click Steve 45").contains("You left 🏹 Hunter."));
    }

    @Test
    void prestigeAtMaxLevelOnly() {
        act("join Steve", "join Alex", "Steve /jobs join miner");
        // Prestige is refused below level 200. After setlevel, slot 49 of the detail menu
        // prestiges.
        assertTrue(act("Steve /jobs prestige miner").contains("You must be at max level"));
        act("/jadmin setlevel Steve miner 200", "Steve /jobs menu miner");
        String out = act("click Steve 49");
        assertTrue(out.contains("[Steve] chat: [Jobs] Prestige! ⛏ Miner reached prestige 1."), out);
        assertTrue(out.contains("[Steve] title: ★ PRESTIGE! / ⛏ Miner Prestige 1"), out);
        // The prestige is announced to other players as well, so Alex receives it.
        assertTrue(out.contains("[Alex] chat: [Jobs] Steve prestiged ⛏ Miner to Prestige 1!"), out);
        assertEquals(1, data("Steve").getPrestige(JobType.MINER));
        assertEquals(1, data("Steve").getLevel(JobType.MINER));
        assertEquals(0, data("Steve").getXP(JobType.MINER));
        // Prestige resets the job to level 1 with 0 XP and pays 100 coins, since Steve had none
        // before.
        assertEquals(100, coins("Steve"));
    }

    @Test
    void shopShowsEachPerkState() {
        act("join Steve", "/jadmin addcoins Steve 120", "Steve /jobs shop", "click Steve 10");
        String shop = act("Steve /jobs", "click Steve 40");
        // Buying Swift Feet in slot 10 for 50 leaves 120 − 50 = 70.
        assertTrue(shop.contains("Your balance: 70 ✦"), shop);
        assertTrue(shop.contains("10 FEATHER \"✔ Swift Feet\"") && shop.contains("Already owned!"), shop);
        assertTrue(shop.contains("20 RED_DYE \"🔒 XP Boost II\""), shop);
        assertTrue(shop.contains("11 DIAMOND_PICKAXE \"Haste\"") && shop.contains("Not enough coins. Need 100 ✦"), shop);
        // Night Vision costs 75, so a balance of 70 is refused. After 5 more coins, a balance
        // exactly equal to the cost is enough.
        assertTrue(shop.contains("12 ENDER_PEARL \"Night Vision\" See in the dark. | ▸ Cost: 75 ✦ | Not enough"), shop);
        act("/jadmin addcoins Steve 5");
        assertTrue(act("Steve /jobs shop").contains("12 ENDER_PEARL \"Night Vision\" See in the dark. | ▸ Cost: 75 ✦ | Click to purchase!"));
    }

    @Test
    void buyingAPerkTakesCoinsAppliesAndSavesIt() throws Exception {
        act("join Steve", "/jadmin addcoins Steve 60", "Steve /jobs shop");
        String out = act("click Steve 10");
        // Buying applies the effect at once: 60 − 50 leaves 10 coins, and the perk id is saved to
        // coins_data.yml right away.
        assertTrue(out.contains("effect: speed 1") && out.contains("Perk unlocked: Swift Feet (-50 ✦)"), out);
        assertEquals(10, coins("Steve"));
        assertTrue(Files.readString(dataFile("coins_data.yml").toPath()).contains("- speed"));
        // The refusals come in this order: already owned, then missing prerequisite, then balance.
        // None of them changes the 10 coins.
        assertTrue(act("click Steve 10").contains("You already own this perk."));
        assertTrue(act("click Steve 20").contains("You need XP Boost first."));
        assertTrue(act("click Steve 11").contains("Not enough Jobs-Coins. You need 100 (have 10)."));
        assertEquals(10, coins("Steve"));
        // Slot 12 of the player's own inventory (raw slot 66) holds an item but is no perk.
        for (int i = 0; i < 13; i++) act("give Steve BONE");
        assertFalse(act("click Steve 66").contains("chat"));
    }

    @Test
    void minerEarnsXpAndLevelsUp() {
        act("join Steve", "Steve /jobs join miner");
        String out = act("break Steve DIAMOND_ORE");
        // 100 XP against the 80 needed fills the bar, then levels up to 2 with 100 − 80 = 20 XP
        // left and pays 2 coins.
        assertTrue(out.contains("action bar: ⛏ Miner | [████████████████] 100/80 (+100)"), out);
        assertTrue(out.contains("Level up! ⛏ Miner is now level 2!") && out.contains("+2 ✦ Jobs-Coins (total: 2 ✦)"), out);
        assertTrue(out.contains("title: ✦ LEVEL UP! / ⛏ Miner » Level 2") && out.contains("drop at 1,64,0: DIAMOND_ORE x1"), out);
        assertEquals(20, data("Steve").getXP(JobType.MINER));
        // Gold ore is locked until level 5 and gives a hint instead of XP.
        assertTrue(act("break Steve GOLD_ORE").contains("action bar: ⛏ Miner unlocks this at level 5."));
        // Breaking blocks in creative mode earns no XP, so the total stays at 20.
        act("mode Steve creative", "break Steve IRON_ORE");
        assertEquals(20, data("Steve").getXP(JobType.MINER));
    }

    @Test
    void farmerEarnsXpForRipeCropsAndReplants() {
        act("join Steve", "Steve /jobs join farmer");
        // WHEAT at age 3 is below its maximum age of 7 and earns nothing. The plain break earns 3
        // XP.
        assertFalse(act("break Steve WHEAT 3").contains("action bar"));
        assertTrue(act("break Steve WHEAT").contains("action bar: 🌾 Farmer | [░░░░░░░░░░░░░░░░] 3/80 (+3)"));
        // Sugar cane adds 2 XP, so 3 + 2 = 5.
        assertTrue(act("break Steve SUGAR_CANE 3").contains("5/80 (+2)"));

        // The perk in shop slot 30 replants the crop two ticks after the break, at age 0, one
        // block east of the player. Sugar cane is not replanted.
        act("/jadmin addcoins Steve 150", "Steve /jobs shop", "click Steve 30", "break Steve WHEAT");
        String out = act("tick 2");
        assertTrue(out.contains("set to WHEAT") && out.contains("is WHEAT of age 0"), out);
        Ageable crop = (Ageable) Bukkit.getPlayer("Steve").getLocation().add(1, 0, 0).getBlock().getBlockData();
        assertEquals(0, crop.getAge());
        act("break Steve SUGAR_CANE");
        assertFalse(act("tick 2").contains("set to"));
    }

    @Test
    void hunterEarnsXpAndDoubleDrops() {
        act("join Steve", "Steve /jobs join hunter");
        String out = act("kill Steve ZOMBIE BONE");
        // A zombie gives 8 XP, and its normal drop still falls.
        assertTrue(out.contains("action bar: 🏹 Hunter | [█░░░░░░░░░░░░░░░] 8/80 (+8)"), out);
        assertTrue(out.contains("drop at 2,64,0: BONE x1"), out);

        // A chance of 1.0 makes the slot 28 double-drop perk fire every time, so the test is not
        // left to chance.
        plugin().getJobsCoinsManager().getPerk("double_drop").setChance(1.0);
        act("/jadmin addcoins Steve 250", "Steve /jobs shop", "click Steve 28");
        // Exactly two BONE drops appear: the normal one and the doubled one.
        assertEquals(2, act("kill Steve ZOMBIE BONE").split("BONE x1").length - 1);
    }

    @Test
    void alchemistEarnsXpForEachBrewedBottleOneTickLater() {
        act("join Steve", "Steve /jobs join alchemist");
        // Brewing pays nothing during the brew itself, only on the next tick.
        assertFalse(act("brew Steve swiftness").contains("action bar"));
        String out = act("tick 1");
        // Three separate +10 gains, one per bottle, give 30 XP.
        assertTrue(out.contains("(+10)") && out.contains("30/80 (+10)"), out);
        assertEquals(30, data("Steve").getXP(JobType.ALCHEMIST));
    }

    @Test
    void perksComeBackOnJoinAndRespawnAndToolsAreKept() {
        // 550 coins buy Swift Feet in slot 10 and the perk in slot 31, which keeps the pickaxe
        // through death further down.
        act("join Steve", "/jadmin addcoins Steve 550", "Steve /jobs shop", "click Steve 10", "click Steve 31", "quit Steve");
        // Rejoining puts the owned speed effect back on.
        assertTrue(act("join Steve").contains("[Steve] effect: speed 1"));
        act("give Steve IRON_PICKAXE", "give Steve DIAMOND");
        String death = act("die Steve");
        // Only the tool is held back from the death drops; the diamond still drops.
        assertTrue(death.contains(": DIAMOND x1") && !death.contains(": IRON_PICKAXE"), death);
        // No effect is applied during the respawn action itself. It comes one tick later, and the
        // kept pickaxe is back in slot 0.
        assertFalse(act("respawn Steve").contains("effect"));
        assertTrue(act("tick 1").contains("[Steve] effect: speed 1"));
        assertEquals(Material.IRON_PICKAXE, Bukkit.getPlayer("Steve").getInventory().getItem(0).getType());
    }

    @Test
    void welcomeAfterTwoSecondsAndSaveOnQuit() throws Exception {
        act("join Steve");
        // The welcome is sent 40 ticks (two seconds) after joining.
        assertTrue(act("tick 40").contains("Tapez /jobs pour choisir"));
        act("Steve /jobs join hunter", "/jadmin addxp Steve hunter 5", "quit Steve", "join Steve", "tick 39");
        // After rejoining, 39 ticks are not enough; the 40th tick shows the active job at its
        // current level.
        assertTrue(act("tick 1").contains("Job actif : 🏹 Hunter — Niveau 1"));
        // 5 XP from the admin command plus 3 more gives 8, and quitting writes it to the file as
        // the double 8.0.
        data("Steve").addXP(JobType.HUNTER, 3);
        act("quit Steve");
        assertTrue(Files.readString(dataFile("players_data.yml").toPath()).contains("xp: 8.0"));
    }

    @Test
    void adminCommandsDoWhatTheirHelpSays() {
        act("join Steve", "join Alex");
        // A player who is not an operator is refused; once opped, Alex can use the same command.
        assertTrue(act("Alex /jadmin info Steve").contains("[Alex] chat: No permission."));
        act("op Alex");
        assertTrue(act("Alex /jadmin setlevel Steve miner 7").contains("Set ⛏ Miner level to 7 for Steve"));
        act("Steve /jobs join miner");
        // 12.7 XP is reported as 12, and info then shows XP 12.
        assertTrue(act("/jadmin addxp Steve miner 12.7").contains("Added 12 XP to ⛏ Miner for Steve"));
        act("/jadmin addcoins Steve 9");
        String info = act("/jadmin info Steve");
        assertTrue(info.contains("⛏ Miner | Lv.7 | XP: 12/") && info.contains("[ACTIVE]") && info.contains("Jobs-Coins: 9 ✦"), info);
        // A reset puts the job back at level 1 and leaves no job active.
        assertTrue(act("/jadmin reset Steve").contains("Reset all job data for Steve"));
        assertEquals(1, data("Steve").getLevel(JobType.MINER));
        assertFalse(data("Steve").hasJob(JobType.MINER));
        assertTrue(act("/jadmin reload").contains("Config & perks reloaded."));
        // These are the error paths: an unknown player, an unknown job, a non-numeric level and a
        // missing amount.
        assertTrue(act("/jadmin addcoins Bob 3").contains("Player Bob not found."));
        assertTrue(act("/jadmin setlevel Steve cook 3").contains("Unknown job."));
        assertTrue(act("/jadmin setlevel Steve miner x").contains("Invalid level."));
        assertTrue(act("/jadmin addcoins Steve").contains("Usage: /jadmin addcoins <player> <amount>"));
    }

    @Test
    void tabCompletesSubCommandsJobsAndPlayers() {
        act("join Steve", "join Stella", "join Alex");
        // Completion suggests subcommands, then job names, then the names of online players
        // matching the typed prefix.
        assertTrue(act("tab Steve /jobs ").contains("tab: menu, join, leave, shop, prestige"));
        assertTrue(act("tab Steve /jobs join m").contains("tab: miner"));
        assertTrue(act("tab console /jadmin s").contains("tab: setlevel"));
        assertTrue(act("tab console /jadmin info st").contains("tab: Steve, Stella"));
        assertTrue(act("tab console /jadmin addxp Steve a").contains("tab: alchemist"));
    }

    @Test
    void progressSurvivesARestart() throws Exception {
        // The perk in slot 19 is the 1.5 XP multiplier seen in RulesTest, so diamond ore gives 150
        // XP: level 2 with 150 − 80 = 70 XP left.
        act("join Steve", "/jadmin addcoins Steve 200", "Steve /jobs shop", "click Steve 19",
            "Steve /jobs join miner", "break Steve DIAMOND_ORE", "/jadmin setlevel Steve hunter 200", "Steve /jobs join hunter");
        // Prestige is raised directly on the profile, so the restart must carry back a value set
        // outside any command.
        data("Steve").incrementPrestige(JobType.FARMER);
        restart();
        act("join Steve");
        assertEquals(2, data("Steve").getLevel(JobType.MINER));
        assertEquals(70, data("Steve").getXP(JobType.MINER));
        assertEquals(200, data("Steve").getLevel(JobType.HUNTER));
        assertEquals(1, data("Steve").getPrestige(JobType.FARMER));
        // Joining hunter after miner leaves only hunter active, and that single job is what
        // reloads.
        assertEquals(Set.of(JobType.HUNTER), data("Steve").getActiveJobs());
        assertEquals(52, coins("Steve"));
        assertTrue(plugin().getJobsCoinsManager().hasPerk(Bukkit.getPlayer("Steve").getUniqueId(), "xp_boost"));
    }
}
