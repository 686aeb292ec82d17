// Stand-in for Minecraft's FeatureSet (class_7699): enabled features, a marker here.
package net.minecraft;

public final class class_7699 {
}
