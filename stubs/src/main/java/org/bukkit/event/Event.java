// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
