// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.command;

/** A command declared in plugin.yml, run by the executor its plug-in sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter    completer;

    public PluginCommand(String name, String usage) { super(name, usage); }

    public CommandExecutor getExecutor()                  { return executor; }
    public void            setExecutor(CommandExecutor e) { this.executor = e; }
    public TabCompleter    getTabCompleter()              { return completer; }
    public void            setTabCompleter(TabCompleter t) { this.completer = t; }
}
