// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** One world: its blocks by position, and the items dropped in it, which are printed. */
public class World {
    private final Server             server;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(Server server) { this.server = server; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(new Location(this, x, y, z)));
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    public void dropItemNaturally(Location loc, ItemStack item) {
        server.print("[world] drop at " + loc + ": " + item);
    }

    public Server getServer() { return server; }
}
