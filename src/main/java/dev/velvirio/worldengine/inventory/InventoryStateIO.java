package dev.velvirio.worldengine.inventory;

import dev.velvirio.worldengine.WorldEngine;
import dev.velvirio.worldengine.util.WorldKeyHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Reads and writes per-player inventory snapshots to disk.
 *
 * <p>Directory layout:
 * <pre>
 * inventories/
 * &#8195;&lt;group-name&gt;/
 * &#8195;&#8195;&lt;uuid&gt;.dat
 * &#8195;lastworld/
 * &#8195;&#8195;&lt;uuid&gt;.txt
 * </pre>
 */
public final class InventoryStateIO {

    private final Path inventoriesDir;

    public InventoryStateIO(Path inventoriesDir) {
        this.inventoriesDir = inventoriesDir;
    }

    // -----------------------------------------------------------------------
    // Player state I/O
    // -----------------------------------------------------------------------

    /**
     * Write failures are logged, not thrown, and give false: the group's file on disk stays as it
     * was, and callers then skip the load that would replace the unsaved state.
     */
    public boolean savePlayerState(class_3222 player, String group) {
        PlayerStateSnapshot snapshot = PlayerStateSnapshot.capture(player);
        Path file = playerFile(player.method_5667(), group);
        try {
            PlayerStateSnapshot.saveToDisk(file, snapshot);
            return true;
        } catch (Exception e) {
            WorldEngine.LOGGER.error("Failed to save player state for {} in group {}",
                    player.method_5477().getString(), group, e);
            return false;
        }
    }

    /**
     * A missing or unreadable file leaves the player untouched, because loadFromDisk returns null
     * in both cases.
     */
    public void loadPlayerState(class_3222 player, String group) {
        Path file = playerFile(player.method_5667(), group);
        PlayerStateSnapshot snapshot = PlayerStateSnapshot.loadFromDisk(file);
        if (snapshot != null) {
            snapshot.apply(player);
        }
        // If no file exists, player starts with whatever inventory they have (fresh group entry).
    }

    // -----------------------------------------------------------------------
    // Last-world tracking
    // -----------------------------------------------------------------------

    public void saveLastWorld(class_3222 player) {
        Path file = lastWorldFile(player.method_5667());
        try {
            Files.createDirectories(file.getParent());
            String worldName = WorldKeyHelper.configName(player.method_51469());
            // One line: world name, then x y z yaw pitch, separated by spaces, e.g. "lobby 10.5
            // 64.0 -3.25 90.0 0.0". readLastWorld parses exactly this order.
            Files.writeString(file,
                    worldName + " " +
                    player.method_23317() + " " + player.method_23318() + " " + player.method_23321() + " " +
                    player.method_36454() + " " + player.method_36455());
        } catch (Exception e) {
            WorldEngine.LOGGER.error("Failed to save last WE world for {}", player.method_5477().getString(), e);
        }
    }

    public void clearLastWorld(UUID playerId) {
        try {
            Files.deleteIfExists(lastWorldFile(playerId));
        } catch (Exception ignored) {}
    }

    public boolean hasLastWorld(UUID playerId) {
        return Files.exists(lastWorldFile(playerId));
    }

    /**
     * @return the stored position, or empty if none was saved or the file can't be read.
     */
    public Optional<LastWorldEntry> readLastWorld(UUID playerId) {
        Path file = lastWorldFile(playerId);
        if (!Files.exists(file)) return Optional.empty();
        try {
            // The limit of 7 caps the array at seven parts. Any parse failure makes the whole read
            // return empty.
            String[] parts = Files.readString(file).strip().split(" ", 7);
            if (parts.length == 0) return Optional.empty();
            String worldName = parts[0];
            if (parts.length >= 6) {
                return Optional.of(new LastWorldEntry(worldName,
                        Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                        Double.parseDouble(parts[3]), Float.parseFloat(parts[4]),
                        Float.parseFloat(parts[5])));
            }
            // With fewer than six fields the entry has NaN coordinates and zero yaw/pitch, so
            // hasCoords() is false.
            return Optional.of(new LastWorldEntry(worldName, Double.NaN, Double.NaN, Double.NaN, 0, 0));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Saved position for a player's last WE world visit.
     * {@code x/y/z} are {@code NaN} when the file holds fewer than six fields.
     */
    public record LastWorldEntry(String worldName, double x, double y, double z, float yaw, float pitch) {
        /**
         * Only x is checked, since x, y and z are always written and parsed together.
         */
        public boolean hasCoords() { return !Double.isNaN(x); }
    }

    // -----------------------------------------------------------------------
    // Paths
    // -----------------------------------------------------------------------

    private Path playerFile(UUID playerId, String group) {
        // The group name is used directly as a directory name. The same player has one separate
        // file per group.
        return inventoriesDir.resolve(group).resolve(playerId + ".dat");
    }

    private Path lastWorldFile(UUID playerId) {
        return inventoriesDir.resolve("lastworld").resolve(playerId + ".txt");
    }
}
