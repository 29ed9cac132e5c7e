// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit.attribute;

public interface AttributeInstance {
    Attribute getAttribute();
    double getBaseValue();
    void setBaseValue(double value);
    double getValue();
}
