/*
 * Handles both the player command jobs and the admin command jadmin in one executor, telling them
 * apart by the command name rather than the typed alias. Player subcommands either open one of
 * three GUIs built once in the constructor or pass joining, leaving and prestige to the job
 * manager. Admin subcommands read or change an online player's levels, XP, coins and job
 * membership. Tab completion offers the same subcommand names and job config keys. Every branch
 * returns true, so the server never prints the command's usage text; errors go out as colored
 * messages built by c.
 */
package fr.evvitec.commands;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.gui.JobDetailGUI;
import fr.evvitec.gui.JobsCoinsShopGUI;
import fr.evvitec.gui.MainMenuGUI;
import fr.evvitec.jobs.JobType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class JobsCommand implements CommandExecutor, TabCompleter {

    private final EvviTecPlugin plugin;
    /**
     * The three GUI objects are created once per handler and reused for every player who opens
     * them.
     */
    private final MainMenuGUI     mainMenu;
    private final JobDetailGUI    detailGUI;
    private final JobsCoinsShopGUI shopGUI;

    public JobsCommand(EvviTecPlugin plugin) {
        this.plugin    = plugin;
        this.mainMenu  = new MainMenuGUI(plugin);
        this.detailGUI = new JobDetailGUI(plugin);
        this.shopGUI   = new JobsCoinsShopGUI(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any other command name falls through to the admin section below; jadmin is the only
        // other command this handler is registered for.
        if (cmd.getName().equalsIgnoreCase("jobs")) {
            // Console and command blocks are turned away because every jobs subcommand either
            // opens a GUI or acts on the sender as a player.
            if (!(sender instanceof Player player)) { sender.sendMessage("Players only."); return true; }
            if (!player.hasPermission("evvitec.use")) { player.sendMessage(c("&cNo permission.")); return true; }

            // /jobs shop
            if (args.length > 0 && args[0].equalsIgnoreCase("shop")) {
                shopGUI.open(player); return true;
            }

            // menu with no job opens the main menu; with a valid job key it opens that job's
            // detail screen instead.
            if (args.length > 0 && args[0].equalsIgnoreCase("menu")) {
                if (args.length < 2) { mainMenu.open(player); return true; }
                JobType type = JobType.fromKey(args[1]);
                if (type == null) { player.sendMessage(c("&cUnknown job. Valid: &e" + jobList())); return true; }
                detailGUI.open(player, type); return true;
            }
            if (args.length > 0 && args[0].equalsIgnoreCase("join")) {
                if (args.length < 2) { player.sendMessage(c("&cUsage: &e/jobs join <job>  &8(" + jobList() + ")")); return true; }
                JobType type = JobType.fromKey(args[1]);
                if (type == null) { player.sendMessage(c("&cUnknown job. Valid: &e" + jobList())); return true; }
                plugin.getJobManager().joinJob(player, type); return true;
            }
            if (args.length > 0 && args[0].equalsIgnoreCase("leave")) {
                PlayerData data = plugin.getPlayerDataManager().getData(player);
                if (args.length < 2) {
                    if (data.getActiveJobs().isEmpty()) { player.sendMessage(c("&7You don't have any active job.")); return true; }
                    // Iterating over a copy keeps the loop independent of the collection that
                    // leaveJob may change while it runs.
                    new ArrayList<>(data.getActiveJobs()).forEach(t -> plugin.getJobManager().leaveJob(player, t));
                    return true;
                }
                JobType type = JobType.fromKey(args[1]);
                if (type == null) { player.sendMessage(c("&cUnknown job. Valid: &e" + jobList())); return true; }
                plugin.getJobManager().leaveJob(player, type); return true;
            }
            // /jobs prestige <job>
            if (args.length > 0 && args[0].equalsIgnoreCase("prestige")) {
                if (args.length < 2) { player.sendMessage(c("&cUsage: &e/jobs prestige <job>")); return true; }
                JobType type = JobType.fromKey(args[1]);
                if (type == null) { player.sendMessage(c("&cUnknown job. Valid: &e" + jobList())); return true; }
                // A false result is always reported as the max-level requirement; on success no
                // message is sent from here.
                boolean ok = plugin.getJobManager().prestige(player, type);
                if (!ok) player.sendMessage(c("&cYou must be at max level (&e" + plugin.getJobManager().getMaxLevel() + "&c) to prestige!"));
                return true;
            }
            // No arguments, or any first argument not matched above, opens the main menu rather
            // than showing an error.
            mainMenu.open(player);
            return true;
        }

        // Unlike jobs, jadmin accepts any sender, including the console, as long as it holds the
        // admin permission.
        if (!sender.hasPermission("evvitec.admin")) { sender.sendMessage(c("&cNo permission.")); return true; }
        if (args.length == 0) { sendAdminHelp(sender); return true; }

        // Lowercasing the first argument makes subcommand names case-insensitive, so SetLevel and
        // setlevel both match.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.reloadConfig();
                // Reload re-reads the main config and reloads the coins manager; player data
                // already held by the data manager is not reloaded.
                plugin.getJobsCoinsManager().load();
                sender.sendMessage(c("&a[EvviTec] Config & perks reloaded."));
            }
            case "setlevel" -> {
                if (args.length < 4) { sender.sendMessage(c("&cUsage: /jadmin setlevel <player> <job> <level>")); return true; }
                // Bukkit.getPlayer looks only among online players, so an offline name is reported
                // as not found.
                Player target = Bukkit.getPlayer(args[1]); if (target == null) { notFound(sender, args[1]); return true; }
                JobType type = JobType.fromKey(args[2]); if (type == null) { sender.sendMessage(c("&cUnknown job.")); return true; }
                int level; try { level = Integer.parseInt(args[3]); } catch (NumberFormatException e) { sender.sendMessage(c("&cInvalid level.")); return true; }
                PlayerData data = plugin.getPlayerDataManager().getData(target);
                // The level is capped only from above, and XP is reset to 0. For example, 250 with
                // a max of 200 is stored and reported as 200.
                level = Math.min(level, plugin.getJobManager().getMaxLevel());
                data.setLevel(type, level);
                data.setXP(type, 0);
                // The target is saved immediately instead of waiting for the five-minute save
                // task.
                plugin.getPlayerDataManager().save(target.getUniqueId());
                sender.sendMessage(c("&aSet " + type.getDisplayName() + " level to &e" + level + " &afor &e" + target.getName()));
            }
            case "addxp" -> {
                if (args.length < 4) { sender.sendMessage(c("&cUsage: /jadmin addxp <player> <job> <amount>")); return true; }
                Player target = Bukkit.getPlayer(args[1]); if (target == null) { notFound(sender, args[1]); return true; }
                JobType type = JobType.fromKey(args[2]); if (type == null) { sender.sendMessage(c("&cUnknown job.")); return true; }
                double amount; try { amount = Double.parseDouble(args[3]); } catch (NumberFormatException e) { sender.sendMessage(c("&cInvalid amount.")); return true; }
                // Unlike setlevel, this change goes through the job manager instead of writing
                // PlayerData directly, and no save is called here.
                plugin.getJobManager().addXPDirect(target, type, amount);
                // The echoed amount is cut to int, so 12.9 is reported as 12 although the full
                // 12.9 was passed on.
                sender.sendMessage(c("&aAdded &e" + (int) amount + " XP &ato " + type.getDisplayName() + " for &e" + target.getName()));
            }
            // /jadmin addcoins <player> <amount>
            case "addcoins" -> {
                if (args.length < 3) { sender.sendMessage(c("&cUsage: /jadmin addcoins <player> <amount>")); return true; }
                Player target = Bukkit.getPlayer(args[1]); if (target == null) { notFound(sender, args[1]); return true; }
                // Only whole numbers parse here; an amount such as 2.5 is rejected as invalid.
                int amount; try { amount = Integer.parseInt(args[2]); } catch (NumberFormatException e) { sender.sendMessage(c("&cInvalid amount.")); return true; }
                plugin.getJobsCoinsManager().addCoins(target.getUniqueId(), amount);
                sender.sendMessage(c("&aAdded &e" + amount + " ✦ &ato &e" + target.getName()));
            }
            case "reset" -> {
                if (args.length < 2) { sender.sendMessage(c("&cUsage: /jadmin reset <player>")); return true; }
                Player target = Bukkit.getPlayer(args[1]); if (target == null) { notFound(sender, args[1]); return true; }
                PlayerData data = plugin.getPlayerDataManager().getData(target);
                // Each job goes back to level 1 with 0 XP and is left; prestige counts, coins and
                // perks are not touched by this loop.
                for (JobType t : JobType.values()) { data.setLevel(t, 1); data.setXP(t, 0); data.leaveJob(t); }
                plugin.getPlayerDataManager().save(target.getUniqueId());
                sender.sendMessage(c("&aReset all job data for &e" + target.getName()));
            }
            case "info" -> {
                if (args.length < 2) { sender.sendMessage(c("&cUsage: /jadmin info <player>")); return true; }
                Player target = Bukkit.getPlayer(args[1]); if (target == null) { notFound(sender, args[1]); return true; }
                PlayerData data = plugin.getPlayerDataManager().getData(target);
                sender.sendMessage(c("&8&m----- &6" + target.getName() + " &8&m-----"));
                for (JobType t : JobType.values()) {
                    // XP and required XP are both cut to int for display, and the requirement
                    // comes from the current level, so a level-5 player is shown XP against
                    // getRequiredXP(5).
                    sender.sendMessage(c(t.getColored()
                            + " &8| Lv.&e" + data.getLevel(t)
                            + " &8| XP: &f" + (int) data.getXP(t)
                            + "&8/&f" + (int) plugin.getJobManager().getRequiredXP(data.getLevel(t))
                            + " &8| Prestige: &d" + data.getPrestige(t)
                            + (data.hasJob(t) ? " &a[ACTIVE]" : "")));
                }
                sender.sendMessage(c("&6Jobs-Coins: &e" + plugin.getJobsCoinsManager().getCoins(target.getUniqueId()) + " ✦"));
                // Perks are printed using the string form of whatever getOwnedPerks returns.
                sender.sendMessage(c("&7Perks: " + plugin.getJobsCoinsManager().getOwnedPerks(target.getUniqueId())));
            }
            default -> sendAdminHelp(sender);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command cmd, String alias, String[] args) {
        if (cmd.getName().equalsIgnoreCase("jobs")) {
            List<String> subs = List.of("menu", "join", "leave", "shop", "prestige");
            // Only the typed text is lowercased; the fixed names are already lowercase, so typing
            // SH still suggests shop.
            if (args.length == 1) return subs.stream().filter(x -> x.startsWith(args[0].toLowerCase())).toList();
            // shop takes no job argument, so it gets no suggestions in the second position.
            if (args.length == 2 && List.of("menu", "join", "leave", "prestige").contains(args[0].toLowerCase()))
                return Stream.of(JobType.values()).map(JobType::getConfigKey)
                    .filter(x -> x.startsWith(args[1].toLowerCase())).toList();
        }
        if (cmd.getName().equalsIgnoreCase("jadmin")) {
            if (args.length == 1) return List.of("reload", "setlevel", "addxp", "addcoins", "reset", "info")
                    .stream().filter(x -> x.startsWith(args[0].toLowerCase())).toList();
            // Every admin subcommand except reload takes a player name second, so online names are
            // offered, matched case-insensitively.
            if (args.length == 2 && !args[0].equalsIgnoreCase("reload"))
                return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase())).toList();
            // Only setlevel and addxp take a job third; the third argument of addcoins is an
            // amount and gets no suggestions.
            if (args.length == 3 && (args[0].equalsIgnoreCase("setlevel") || args[0].equalsIgnoreCase("addxp")))
                return Stream.of(JobType.values()).map(JobType::getConfigKey)
                    .filter(x -> x.startsWith(args[2].toLowerCase())).toList();
        }
        // An empty list rather than null, so the server offers nothing instead of its default
        // player-name completion.
        return List.of();
    }

    private void sendAdminHelp(CommandSender s) {
        s.sendMessage(c("&8&m--- &6&lEvviTec Admin &8&m---"));
        s.sendMessage(c("&e/jadmin reload"));
        s.sendMessage(c("&e/jadmin setlevel <player> <job> <level>"));
        s.sendMessage(c("&e/jadmin addxp <player> <job> <amount>"));
        s.sendMessage(c("&e/jadmin addcoins <player> <amount>"));
        s.sendMessage(c("&e/jadmin reset <player>"));
        s.sendMessage(c("&e/jadmin info <player>"));
    }

    /**
     * Joins every job's config key with commas; orElse supplies the result when the enum has no
     * constants.
     */
    private String jobList() { return Stream.of(JobType.values()).map(JobType::getConfigKey).reduce((a, b) -> a + ", " + b).orElse(""); }
    private void notFound(CommandSender s, String name) { s.sendMessage(c("&cPlayer &e" + name + " &cnot found.")); }
    /**
     * Turns & color codes into the section-sign codes that chat renders as colors.
     */
    private String c(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
