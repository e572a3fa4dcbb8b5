/*
 * Starts a new console-driven server for each test in a JUnit temporary folder and captures
 * everything it prints as UTF-8 text. Subclasses drive it with act and reach plug-in state through
 * the small helpers at the end.
 */
package fr.evvitec;

import fr.evvitec.data.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.Console;

/** Loads the plug-in on the stand-in server as its console does, and records what is shown. */
abstract class ServerHarness {

    /**
     * JUnit gives each test its own empty folder, so no data is shared between tests.
     */
    @TempDir Path dir;

    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void boot() throws Exception {
        console = new Console(dir.resolve("plugins").toFile(), new PrintStream(shown, true, StandardCharsets.UTF_8));
        console.start();
    }

    /** Runs console actions and returns what they printed. */
    String act(String... lines) {
        // Clearing the buffer first means each call returns only its own output.
        shown.reset();
        for (String line : lines) console.run(line);
        return shown.toString(StandardCharsets.UTF_8);
    }

    /**
     * The new server boots in the same folder, so saved files carry over the restart.
     */
    void restart() throws Exception {
        console.stop();
        boot();
    }

    /**
     * Reads the static instance, which after restart belongs to the new server.
     */
    EvviTecPlugin plugin()           { return EvviTecPlugin.getInstance(); }
    File dataFile(String name)       { return new File(plugin().getDataFolder(), name); }
    PlayerData data(String player)   { return plugin().getPlayerDataManager().getData(Bukkit.getPlayer(player)); }
    int coins(String player)         { return plugin().getJobsCoinsManager().getCoins(Bukkit.getPlayer(player).getUniqueId()); }
}
