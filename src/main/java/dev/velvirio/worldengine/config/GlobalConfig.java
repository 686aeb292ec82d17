/*
 * Holds defaults that apply to every world; Gson fills them from config.json. Gson builds the
 * object through the implicit no-argument constructor, so the field initializers give the value
 * for any key missing from the file. Difficulty, generator and gamemode are plain strings with no
 * validation here.
 */
package dev.velvirio.worldengine.config;

/**
 * Global configuration defaults that apply to all worlds unless overridden
 * by per-world config.
 */
public class GlobalConfig {

    /**
     * Field names are the JSON keys. Renaming a field makes existing files' values for it be
     * ignored, and its default used instead.
     */
    private String defaultDifficulty = "NORMAL";
    private String defaultGenerator = "OVERWORLD";
    private boolean tickEmptyWorlds = false;
    private boolean shouldTickTime = true;
    private String defaultGamemode = "SURVIVAL";
    private boolean defaultPvp = true;

    // World lifecycle
    private boolean lazyLoadByDefault = true;
    /**
     * Counted in minutes. No range check here, so zero or negative values pass through unchanged
     * to readers.
     */
    private int idleUnloadMinutes = 5;

    // Staggered auto-save
    private boolean staggerSaves = true;

    public String getDefaultDifficulty() {
        return defaultDifficulty;
    }

    public void setDefaultDifficulty(String defaultDifficulty) {
        this.defaultDifficulty = defaultDifficulty;
    }

    public String getDefaultGenerator() {
        return defaultGenerator;
    }

    public void setDefaultGenerator(String defaultGenerator) {
        this.defaultGenerator = defaultGenerator;
    }

    public boolean isTickEmptyWorlds() {
        return tickEmptyWorlds;
    }

    public void setTickEmptyWorlds(boolean tickEmptyWorlds) {
        this.tickEmptyWorlds = tickEmptyWorlds;
    }

    /**
     * The JSON key is shouldTickTime, from the field name; the "isShould" accessor name has no
     * effect on the file.
     */
    public boolean isShouldTickTime() {
        return shouldTickTime;
    }

    public void setShouldTickTime(boolean shouldTickTime) {
        this.shouldTickTime = shouldTickTime;
    }

    public String getDefaultGamemode() {
        return defaultGamemode;
    }

    public void setDefaultGamemode(String defaultGamemode) {
        this.defaultGamemode = defaultGamemode;
    }

    public boolean isDefaultPvp() {
        return defaultPvp;
    }

    public void setDefaultPvp(boolean defaultPvp) {
        this.defaultPvp = defaultPvp;
    }

    public boolean isLazyLoadByDefault() {
        return lazyLoadByDefault;
    }

    public void setLazyLoadByDefault(boolean lazyLoadByDefault) {
        this.lazyLoadByDefault = lazyLoadByDefault;
    }

    public int getIdleUnloadMinutes() {
        return idleUnloadMinutes;
    }

    public void setIdleUnloadMinutes(int idleUnloadMinutes) {
        this.idleUnloadMinutes = idleUnloadMinutes;
    }

    public boolean isStaggerSaves() {
        return staggerSaves;
    }

    public void setStaggerSaves(boolean staggerSaves) {
        this.staggerSaves = staggerSaves;
    }
}
