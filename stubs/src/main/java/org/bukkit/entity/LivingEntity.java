// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private Player killer;

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    /** The player who dealt the killing blow, or null. */
    public Player getKiller()          { return killer; }
    public void   setKiller(Player p)  { this.killer = p; }
}
