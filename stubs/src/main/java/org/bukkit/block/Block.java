// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** A block at a position in the world; a change a plug-in makes to it is printed. */
public class Block {
    private final Location location;
    private Material       type = Material.AIR;
    private BlockData      data = new BlockData();

    public Block(Location location) { this.location = location; }

    public Location getLocation() { return location; }
    public Material getType()     { return type; }

    public void setType(Material type) {
        place(type, 0);
        location.getWorld().getServer().print("[world] block at " + location + " set to " + type);
    }

    /** Puts a material with its age (for a crop) here without printing: the server's own change. */
    public void place(Material type, int age) {
        this.type = type;
        this.data = type.getMaxAge() > 0 ? new Ageable(type.getMaxAge(), age) : new BlockData();
    }

    /** A copy: changes take effect once given back through setBlockData. */
    public BlockData getBlockData() { return data.clone(); }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
        if (data instanceof Ageable a)
            location.getWorld().getServer().print("[world] block at " + location + " is " + type + " of age " + a.getAge());
    }

    /** The block itself as an item, where its material is one. */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        return type.isItem() ? List.of(new ItemStack(type)) : List.of();
    }
}
