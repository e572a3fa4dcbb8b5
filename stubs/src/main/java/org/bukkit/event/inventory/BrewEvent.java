// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A brewing stand finished: results are the three bottles as they come out. */
public class BrewEvent extends Event implements Cancellable {
    private final Block           block;
    private final List<ItemStack> results;
    private boolean cancelled;

    public BrewEvent(Block block, List<ItemStack> results) {
        this.block   = block;
        this.results = results;
    }

    public Block           getBlock()              { return block; }
    public List<ItemStack> getResults()            { return results; }
    public boolean         isCancelled()           { return cancelled; }
    public void            setCancelled(boolean c) { this.cancelled = c; }
}
