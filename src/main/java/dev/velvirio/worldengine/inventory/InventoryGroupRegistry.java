/*
 * Keeps a map from world config name to group name, built from the inventory group config, and
 * changes that config for world and group edits. Each edit changes the config's group lists, saves
 * the config, then calls rebuild so the map matches again. Unlisted worlds give null from
 * getGroupForWorld and the default group from getEffectiveGroup.
 */
package dev.velvirio.worldengine.inventory;

import dev.velvirio.worldengine.WorldEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory reverse index: world config name → group name.
 *
 * <p>Rebuilt from the inventory group config on every change. Worlds not
 * present in the map belong to {@value DEFAULT_GROUP}.
 */
public final class InventoryGroupRegistry {

    public static final String DEFAULT_GROUP = "__default__";

    private Map<String, String> worldToGroup = new HashMap<>();

    public void rebuild() {
        // With no config loaded, the previous map is kept; at first it is empty, so every world
        // resolves to the default group.
        if (WorldEngine.config() != null) {
            worldToGroup = WorldEngine.config().getInventoryGroupConfig().buildWorldToGroupMap();
        }
    }

    public String getGroupForWorld(String configName) {
        return worldToGroup.get(configName);
    }

    public String getEffectiveGroup(String configName) {
        String group = worldToGroup.get(configName);
        return group != null ? group : DEFAULT_GROUP;
    }

    public Set<String> getGroupNames() {
        return WorldEngine.config().getInventoryGroupConfig().getGroups().keySet();
    }

    public List<String> getWorldsInGroup(String groupName) {
        List<String> worlds = WorldEngine.config().getInventoryGroupConfig().getGroups().get(groupName);
        return worlds != null ? Collections.unmodifiableList(worlds) : Collections.emptyList();
    }

    public void addWorld(String worldName, String groupName) {
        // A world is in one group at most, so it first leaves the one it is in, if any.
        removeWorld(worldName);
        InventoryGroupConfig config = WorldEngine.config().getInventoryGroupConfig();
        config.getGroups().computeIfAbsent(groupName, k -> new ArrayList<>()).add(worldName);
        WorldEngine.config().saveInventoryGroupConfig();
        rebuild();
    }

    public String removeWorld(String worldName) {
        // Reads the cached map rather than the config, so it relies on the last rebuild; an
        // unmapped world returns null with no save.
        String oldGroup = worldToGroup.get(worldName);
        if (oldGroup == null) {
            return null;
        }

        InventoryGroupConfig config = WorldEngine.config().getInventoryGroupConfig();
        List<String> worlds = config.getGroups().get(oldGroup);
        if (worlds != null) {
            worlds.remove(worldName);
            // A group left with no worlds is dropped; e.g. group "a" holding only "w1" disappears
            // when "w1" is removed, and "a" is returned.
            if (worlds.isEmpty()) {
                config.getGroups().remove(oldGroup);
            }
        }
        WorldEngine.config().saveInventoryGroupConfig();
        rebuild();
        return oldGroup;
    }

    public List<String> deleteGroup(String groupName) {
        InventoryGroupConfig config = WorldEngine.config().getInventoryGroupConfig();
        List<String> worlds = config.getGroups().remove(groupName);
        WorldEngine.config().saveInventoryGroupConfig();
        rebuild();
        // An unknown group still saves and rebuilds, then yields an empty list, so callers have no
        // worlds to process.
        return worlds != null ? worlds : Collections.emptyList();
    }
}
