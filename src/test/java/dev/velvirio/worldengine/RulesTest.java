/*
 * Checks the per-world rule commands by driving a fresh server through console lines and matching
 * substrings of what they print. Each run call returns only the lines printed by its own commands,
 * so each assertion sees just that batch. Saving is checked with restart, which starts a new
 * server on the same folder; the tests then reopen worlds with "we load" before inspecting them.
 * One test hand-edits a saved world file between stopping the server and starting it again.
 */
package dev.velvirio.worldengine;

import org.junit.jupiter.api.Test;

/** Per-world rules: game mode, PvP, game rules, difficulty, rules display and mob spawning. */
class RulesTest extends ServerTestBase {

    @Test
    void gamemodeSwitchesPlayersInTheWorldAtOnceAndOnTeleportJoinAndRespawn() {
        // Steve is teleported into lobby before the mode changes, while alex stays in the
        // overworld. That is why only steve gets the "Creative Mode" message.
        run("we create lobby", "join steve", "join alex", "we tp lobby steve");
        // "show" prints each player's actual mode line. The assertion therefore checks both the
        // message steve receives and the mode he ends up in.
        String set = run("we gamemode lobby creative", "show steve", "show alex");
        assertHas(set, "[steve] Creative Mode", "Set gamemode for 'lobby' to creative", "game mode: creative");
        assertLacks(set, "[alex] Creative Mode");
        // Alex was not in lobby when the mode was set, so he only picks up creative by being
        // teleported in.
        assertHas(run("we tp lobby alex", "show alex"), "[alex] Creative Mode", "game mode: creative");
        // The overworld's config: joining in it and respawning in it (kill) give its mode.
        run("we gamemode overworld adventure");
        // Bob joins in the overworld and gets its adventure mode, not lobby's creative.
        assertHas(run("join bob", "show bob"), "[bob] Adventure Mode", "game mode: adventure");
        // Steve was in lobby, but the kill respawns him in the overworld, so the overworld's
        // adventure mode replaces lobby's creative.
        assertHas(run("kill steve", "show steve"), "[steve] Adventure Mode", "game mode: adventure");
    }

    @Test
    void gamemodeIsSavedRefusesUnknownModesAndStaysSilentWhenUnchanged() {
        // Lobby has not been created in this test. The refused mode leaves no rules entry behind,
        // so "we rules" still reports nothing configured.
        assertHas(run("we gamemode lobby flying", "we rules lobby"),
                "Invalid gamemode: flying", "No rules configured for 'lobby'");
        // The mode name is accepted as "Creative" with a capital, so mode names are matched
        // case-insensitively.
        run("join steve", "we gamemode overworld Creative");
        // Setting the mode the world already has sends steve no new mode message.
        assertLacks(run("we gamemode overworld creative"), "[steve] Creative Mode");
        // The mode must come from the saved config, because the restart starts a new server and
        // alex joins only afterwards.
        restart();
        assertHas(run("join alex", "show alex"), "[alex] Creative Mode", "game mode: creative");
    }

    @Test
    void pvpAndGameruleOverridesReachTheWorldsGameRulesAtOnceAndAfterRestart() {
        run("we create lobby");
        // The expected "false\ntrue" is lobby's pvp game rule followed by the overworld's, so the
        // override stays in lobby.
        assertHas(run("we pvp lobby false", "gamerule lobby pvp", "gamerule overworld pvp"),
                "PvP disabled in 'lobby'", "false\ntrue");
        // 10 is lobby's override and 3 is the overworld's unchanged value.
        assertHas(run("we gamerule lobby random_tick_speed 10", "gamerule lobby random_tick_speed",
                "gamerule overworld random_tick_speed"), "Set random_tick_speed = 10 in 'lobby'", "10\n3");
        // "we pvp" and "we gamerule ... pvp" write the same rule, so the later gamerule false
        // replaces the pvp true.
        assertHas(run("we pvp lobby true", "gamerule lobby pvp", "we gamerule lobby pvp false", "gamerule lobby pvp"),
                "PvP enabled in 'lobby'\ntrue\n", "Set pvp = false in 'lobby'\nfalse");
        restart();
        // Both overrides come back from the saved config once lobby is loaded again after the
        // restart.
        assertHas(run("we load lobby", "gamerule lobby pvp", "gamerule lobby random_tick_speed"), "false\n10");
        // An override on the overworld is what its respawn reads: keep_inventory keeps the items.
        run("join steve", "give steve diamond 3", "we gamerule overworld keep_inventory true", "kill steve");
        // Slot 0 still holds the 3 diamonds after the kill, because the overworld's keep_inventory
        // override applies to the respawn.
        assertHas(run("show steve"), "0: 3 minecraft:diamond");
    }

    @Test
    void gameruleGetShowsOverridesAndRefusalsChangeNothing() {
        run("we create lobby");
        // While a world has no overrides at all, a query for one rule gets a message about the
        // whole world.
        assertHas(run("we gamerule lobby pvp"), "No overrides configured for 'lobby'");
        run("we gamerule lobby keep_inventory true");
        // Once any override exists, a rule without one is reported on its own line instead.
        assertHas(run("we gamerule lobby keep_inventory", "we gamerule lobby pvp"),
                "keep_inventory = true in 'lobby'", "pvp has no override in 'lobby'");
        // The four bad commands are followed by direct game rule reads. These show pvp at true,
        // random_tick_speed at 3 and keep_inventory at the true set above, so nothing changed.
        String refused = run("we pvp lobby maybe", "we gamerule lobby no_such_rule 1",
                "we gamerule lobby random_tick_speed fast", "we gamerule lobby keep_inventory yes",
                "gamerule lobby pvp", "gamerule lobby random_tick_speed", "gamerule lobby keep_inventory");
        assertHas(refused, "Value must be 'true' or 'false'.", "Unknown gamerule: no_such_rule",
                "Invalid value 'fast' for random_tick_speed", "Invalid value 'yes' for keep_inventory", "true\n3\ntrue");
        // No "Set " line appears anywhere, so none of the refused commands wrote a value.
        assertLacks(refused, "Set ");
    }

    @Test
    void difficultyIsSavedAndUsedWhenTheWorldNextOpens() {
        run("we create lobby");
        // The new difficulty is saved, but "look" still shows NORMAL because the open world keeps
        // its difficulty.
        assertHas(run("we difficulty lobby brutal", "we difficulty lobby hard", "look lobby"),
                "Invalid difficulty: brutal", "Set difficulty for 'lobby' to hard", "difficulty: NORMAL");
        // Unloading and loading the world again makes the saved HARD take effect.
        assertHas(run("we unload lobby", "we load lobby", "look lobby"), "difficulty: HARD");
        restart();
        assertHas(run("we load lobby", "look lobby"), "difficulty: HARD");
    }

    @Test
    void rulesShowsEveryConfiguredRuleOrSaysNothingIsConfigured() {
        // Lobby does not exist yet, so the command falls back to the server-defaults message.
        assertHas(run("we rules lobby"), "No rules configured for 'lobby'. Using server defaults.");
        run("we create lobby");
        // A newly created world lists its defaults, with empty override and mob sections.
        assertHas(run("we rules lobby"), "Gamemode: SURVIVAL", "PvP: true", "Difficulty: NORMAL",
                "Gamerule overrides: none", "Mob spawn rules: none");
        // "we pvp lobby false" is stored as a pvp game rule override, so it shows up both as "PvP:
        // false" and in the override list below.
        run("we gamemode lobby spectator", "we pvp lobby false", "we difficulty lobby easy",
                "we gamerule lobby random_tick_speed 7", "we mobs lobby deny zombie", "we mobs lobby deny-group ambient");
        // Mob rules print the group rule, tagged "[group]", before the single type. The type
        // appears under its namespaced ID, minecraft:zombie, although it was given as zombie.
        assertHas(run("we rules lobby"), "=== Rules for 'lobby' ===", "Gamemode: SPECTATOR", "PvP: false",
                "Difficulty: EASY", "Gamerule overrides:\n    pvp = false\n    random_tick_speed = 7",
                "Mob spawn rules:\n    [group] ambient: deny\n    minecraft:zombie: deny");
    }

    @Test
    void deniedMobsAndGroupsLeaveTheSpawnPassWhileOtherWorldsSpawnEverything() {
        run("we create lobby");
        // Both the entity and the group are given without a namespace and are accepted.
        assertHas(run("we mobs lobby deny zombie", "we mobs lobby deny-group water_creature"),
                "Denied zombie spawning in 'lobby'", "Denied water_creature spawning in 'lobby'");
        // "spawn" prints the types the spawn pass produced in that world.
        String lobby = run("spawn lobby");
        assertHas(lobby, "minecraft:skeleton", "minecraft:cod");
        // Squid and dolphin drop out with the water_creature group, while cod is still produced.
        assertLacks(lobby, "zombie", "minecraft:squid", "dolphin");
        // The overworld has no rules, so the types denied in lobby still spawn there.
        assertHas(run("spawn overworld"), "minecraft:zombie", "minecraft:squid", "minecraft:dolphin");
        restart();
        // The denials come back from the saved config after the restart.
        assertLacks(run("we load lobby", "spawn lobby"), "zombie", "dolphin");
    }

    @Test
    void aTypeAllowedByNameSpawnsFromItsDeniedGroupAlone() throws Exception {
        run("we create lobby", "we mobs lobby deny-group monster");
        // The server is stopped first, so the file is edited while it is down and the restart
        // reads the edited version.
        console.close();
        // Adds an entity rule that allows zombie, while the monster group rule stays denied.
        edit("worlds/lobby.json", "\"mobRules\": {}", "\"mobRules\": {\"minecraft:zombie\": true}");
        restart();
        String spawned = run("we load lobby", "spawn lobby");
        // Zombie spawns through its denied group because of the allow rule. Cow is in no denied
        // group and is unaffected.
        assertHas(spawned, "minecraft:zombie", "minecraft:cow");
        // The other monster types have no allow rule of their own, so the group denial still keeps
        // them out.
        assertLacks(spawned, "skeleton", "creeper", "spider");
    }

    @Test
    void mobsListAllowResetAndRefusals() {
        run("we create lobby");
        // Both refusals store nothing, as the empty list that follows shows.
        assertHas(run("we mobs lobby deny dragon", "we mobs lobby deny-group fish", "we mobs lobby list"),
                "Unknown entity type: dragon", "Unknown spawn group: fish. Options: monster", "No mob rules for 'lobby'");
        // A quoted namespaced ID and a bare name are both accepted for the same kind of rule.
        run("we mobs lobby deny \"minecraft:cow\"", "we mobs lobby deny pig", "we mobs lobby deny-group monster");
        // The list shows group rules first, then entity rules, each under its namespaced ID.
        assertHas(run("we mobs lobby list"), "Group rules:\n    monster: DENY",
                "Entity rules:\n    minecraft:cow: DENY\n    minecraft:pig: DENY");
        // "Monster" with a capital matches the monster group. Allowing cow lifts its denial, while
        // pig stays denied.
        run("we mobs lobby allow cow", "we mobs lobby allow-group Monster");
        String spawned = run("spawn lobby");
        assertHas(spawned, "minecraft:cow", "minecraft:zombie");
        assertLacks(spawned, "pig");
        // Reset removes every rule, so pig spawns again.
        assertHas(run("we mobs lobby reset", "we mobs lobby list", "spawn lobby"),
                "Cleared all mob rules for 'lobby'", "All spawns allowed.", "minecraft:pig");
    }
}
