// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends Event {
    private final LivingEntity    entity;
    private final List<ItemStack> drops;

    /** drops must be mutable: listeners add to it and take from it. */
    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
        this.entity = entity;
        this.drops  = drops;
    }

    /** Typed as its callers test it: they check for a LivingEntity. */
    public Entity          getEntity() { return entity; }
    public List<ItemStack> getDrops()  { return drops; }
}
