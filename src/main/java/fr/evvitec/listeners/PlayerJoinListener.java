/*
 * Greets each joining player after a short delay and saves their data when they leave. On join,
 * the player's data is fetched at once and captured by a delayed task, which reports either their
 * active job and its level or a prompt to pick one.
 */
package fr.evvitec.listeners;

import fr.evvitec.EvviTecPlugin;
import fr.evvitec.data.PlayerData;
import fr.evvitec.manager.JobManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinListener implements Listener {

    private final EvviTecPlugin plugin;

    public PlayerJoinListener(EvviTecPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        PlayerData data = plugin.getPlayerDataManager().getData(e.getPlayer());

        // Message de bienvenue après 2s
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The task runs 40 ticks (about two seconds) later, so the player may have left by
            // then.
            if (!e.getPlayer().isOnline()) return;
            if (data.hasAnyJob()) {
                // The level is looked up only once a job is known to exist, for the currently
                // active one.
                int level = data.getLevel(data.getActiveJob());
                e.getPlayer().sendMessage(JobManager.color(
                    plugin.getConfig().getString("messages.prefix")
                    + "&7Bienvenue ! Job actif : "
                    + data.getActiveJob().getColored()
                    + " &7— Niveau &e" + level));
            } else {
                e.getPlayer().sendMessage(JobManager.color(
                    plugin.getConfig().getString("messages.prefix")
                    + "&7Tapez &e/jobs &7pour choisir votre métier !"));
            }
        }, 40L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Data is saved by unique id at quit.
        plugin.getPlayerDataManager().save(e.getPlayer().getUniqueId());
    }
}
