// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final int   x, y, z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Block getBlock() { return world.getBlockAt(x, y, z); }

    /**
     * This returns a new Location and leaves this one unchanged; Bukkit's add changes this
     * location and returns it.
     */
    public Location add(int dx, int dy, int dz) { return new Location(world, x + dx, y + dy, z + dz); }

    public double distanceSquared(Location o) {
        return Math.pow(x - o.x, 2) + Math.pow(y - o.y, 2) + Math.pow(z - o.z, 2);
    }

    @Override public String toString() { return x + "," + y + "," + z; }
}
