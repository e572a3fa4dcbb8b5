// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.block.data;

/** The state of a block beyond its material. */
public class BlockData implements Cloneable {
    @Override
    public BlockData clone() {
        try { return (BlockData) super.clone(); }
        catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
