// Stand-in for Minecraft's ActionResult (class_1269): what an interaction did.
package net.minecraft;

public enum class_1269 {
    field_5811("PASS"), field_5812("SUCCESS"), field_5814("FAIL");

    private final String text;

    class_1269(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
