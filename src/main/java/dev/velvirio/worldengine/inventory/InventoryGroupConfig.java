package dev.velvirio.worldengine.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contents of {@code inventory-groups.json}: group name → the config names of its worlds.
 * The lists are live, so callers edit them in place and then save the config.
 */
public class InventoryGroupConfig {

    private Map<String, List<String>> groups = new LinkedHashMap<>();

    public Map<String, List<String>> getGroups() {
        return groups;
    }

    /**
     * The reverse index: world → group. A world listed in two groups keeps the one read last.
     */
    public Map<String, String> buildWorldToGroupMap() {
        Map<String, String> worldToGroup = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : groups.entrySet()) {
            for (String world : entry.getValue()) {
                worldToGroup.put(world, entry.getKey());
            }
        }
        return worldToGroup;
    }
}
