// Stand-in for Fantasy's RuntimeWorldConfig: how to build a runtime world.
package xyz.nucleoid.fantasy;

import net.minecraft.class_1267;
import net.minecraft.class_2794;
import net.minecraft.class_2874;
import net.minecraft.class_5321;
import net.minecraft.class_7134;

public final class RuntimeWorldConfig {
    private class_2794 generator;
    private long seed;
    private class_5321<class_2874> dimensionType = class_7134.field_37666;
    private class_1267 difficulty = class_1267.field_5802;
    /**
     * Nothing in these stubs reads this flag when a world is opened, so the world's time ticking
     * ignores it, unlike Fantasy, which applies it to the runtime world.
     */
    private boolean shouldTickTime;
    private boolean flat;

    public RuntimeWorldConfig setGenerator(class_2794 generator) { this.generator = generator; return this; }

    public RuntimeWorldConfig setSeed(long seed) { this.seed = seed; return this; }

    public RuntimeWorldConfig setDimensionType(class_5321<class_2874> dimensionType) { this.dimensionType = dimensionType; return this; }

    public RuntimeWorldConfig setDifficulty(class_1267 difficulty) { this.difficulty = difficulty; return this; }

    public RuntimeWorldConfig setShouldTickTime(boolean shouldTickTime) { this.shouldTickTime = shouldTickTime; return this; }

    public RuntimeWorldConfig setFlat(boolean flat) { this.flat = flat; return this; }

    public class_2794 getGenerator() { return generator; }

    public long getSeed() { return seed; }

    public class_5321<class_2874> getDimensionType() { return dimensionType; }

    public class_1267 getDifficulty() { return difficulty; }

    public boolean shouldTickTime() { return shouldTickTime; }

    public boolean isFlat() { return flat; }
}
