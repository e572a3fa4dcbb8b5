// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {
    public HumanEntity(Location location) { super(EntityType.PLAYER, location); }
}
