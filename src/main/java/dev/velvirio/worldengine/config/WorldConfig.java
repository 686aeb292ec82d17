package dev.velvirio.worldengine.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one world, stored by ConfigManager as {@code worlds/<name>.json}. Gson builds it
 * through the no-arg constructor, so keys missing from a file keep the initial values below.
 */
public class WorldConfig {

    private String name;
    private long seed;
    /** A {@link dev.velvirio.worldengine.world.GeneratorType} name, e.g. "OVERWORLD". */
    private String generator = "OVERWORLD";
    private String difficulty = "NORMAL";
    private String gamemode = "SURVIVAL";
    private boolean pvp = true;
    private boolean lazyLoad = true;
    private boolean tickWhenEmpty = false;
    private boolean shouldTickTime = true;

    /** Spawn point; all three coordinates at 0 means no spawn has been configured. */
    private double spawnX;
    private double spawnY;
    private double spawnZ;
    private float spawnYaw;
    private float spawnPitch;

    /** Game rule overrides: rule name → value as typed. */
    private Map<String, String> gamerules = new LinkedHashMap<>();
    /** Entity rules: entity id → allowed. */
    private Map<String, Boolean> mobRules = new LinkedHashMap<>();
    /** Spawn group rules: upper-case group name → allowed. */
    private Map<String, Boolean> mobGroupRules = new LinkedHashMap<>();

    /**
     * A new config for {@code name} that takes difficulty, generator, game mode, PvP, lazy load,
     * tick-when-empty and tick-time from the global defaults.
     */
    public static WorldConfig withDefaults(String name, GlobalConfig global) {
        WorldConfig config = new WorldConfig();
        config.name = name;
        config.difficulty = global.getDefaultDifficulty();
        config.generator = global.getDefaultGenerator();
        config.gamemode = global.getDefaultGamemode();
        config.pvp = global.isDefaultPvp();
        config.lazyLoad = global.isLazyLoadByDefault();
        config.tickWhenEmpty = global.isTickEmptyWorlds();
        config.shouldTickTime = global.isShouldTickTime();
        return config;
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public String getGenerator() {
        return generator;
    }

    public void setGenerator(String generator) {
        this.generator = generator;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getGamemode() {
        return gamemode;
    }

    public void setGamemode(String gamemode) {
        this.gamemode = gamemode;
    }

    public boolean isPvp() {
        return pvp;
    }

    public void setPvp(boolean pvp) {
        this.pvp = pvp;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public boolean isTickWhenEmpty() {
        return tickWhenEmpty;
    }

    public boolean isShouldTickTime() {
        return shouldTickTime;
    }

    public double getSpawnX() {
        return spawnX;
    }

    public double getSpawnY() {
        return spawnY;
    }

    public double getSpawnZ() {
        return spawnZ;
    }

    public float getSpawnYaw() {
        return spawnYaw;
    }

    public float getSpawnPitch() {
        return spawnPitch;
    }

    /** False while the spawn point is the unset 0,0,0. */
    public boolean hasSpawn() {
        return spawnX != 0 || spawnY != 0 || spawnZ != 0;
    }

    public Map<String, String> getGamerules() {
        return gamerules;
    }

    public Map<String, Boolean> getMobRules() {
        return mobRules;
    }

    public Map<String, Boolean> getMobGroupRules() {
        return mobGroupRules;
    }
}
