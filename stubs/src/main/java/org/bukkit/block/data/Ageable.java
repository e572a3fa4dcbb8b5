// Stand-in for the Bukkit server API (stubs/): only what EvviTec calls.
package org.bukkit.block.data;

/** A block that grows: a crop is ripe at its maximum age. */
public class Ageable extends BlockData {
    private final int maximumAge;
    private int       age;

    public Ageable(int maximumAge, int age) {
        this.maximumAge = maximumAge;
        this.age        = age;
    }

    public int  getAge()        { return age; }
    public void setAge(int age) { this.age = age; }
    public int  getMaximumAge() { return maximumAge; }

    @Override public Ageable clone() { return (Ageable) super.clone(); }
}
