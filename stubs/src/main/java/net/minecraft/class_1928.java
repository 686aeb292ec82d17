// Stand-in for Minecraft's GameRules (class_1928): the rule values of a world.
package net.minecraft;

public class class_1928 {
    /** Named exactly so: the mod's GameRulesAccessor mixin reads it by name. */
    private final class_12280 field_9196;

    public class_1928(class_7699 features, class_12280 values) {
        this.field_9196 = values;
    }

    /** Extra: a rule's value. */
    public <T> T get(class_12279<T> rule) { return field_9196.get(rule); }
}
