// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** A plug-in as the server loads it from plugin.yml. */
public abstract class JavaPlugin {
    private Server            server;
    private File              dataFolder;
    private Logger            logger;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server     = server;
        this.dataFolder = dataFolder;
        this.logger     = Logger.getLogger(name);
    }

    public void onEnable()  {}
    public void onDisable() {}

    public Server getServer()     { return server; }
    public File   getDataFolder() { return dataFolder; }
    public Logger getLogger()     { return logger; }

    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    /** config.yml of the data folder, over the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(in));
        } catch (IOException e) {
            logger.warning("Cannot read the default config.yml: " + e.getMessage());
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a resource of the jar into the data folder; an existing file is kept unless replace. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e.getMessage());
        }
    }
}
