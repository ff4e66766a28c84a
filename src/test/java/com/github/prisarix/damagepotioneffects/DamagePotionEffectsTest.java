/*
 * Tests run the plugin end to end. Each test writes YAML files into a temporary server folder,
 * starts a StandInServer that loads the plugin from target/classes and enables it, fires damage
 * events through the plugin manager, and reads which potion effects the victim received. A handler
 * on the logger named DamagePotionEffects collects log records so tests can count warnings and
 * severe errors. start may be called more than once in a test: each call builds a new server over
 * the same folder, so files written earlier stay, and records keep piling up unless cleared.
 */
package com.github.prisarix.damagepotioneffects;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInEntity;
import standin.StandInServer;

import static org.bukkit.entity.EntityType.COW;
import static org.bukkit.entity.EntityType.PLAYER;
import static org.bukkit.entity.EntityType.SKELETON;
import static org.bukkit.entity.EntityType.ZOMBIE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FALL;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FIRE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.LAVA;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives the plugin as a server does: loaded from its plugin.yml, enabled in a server folder of
 * its own, and fed damage events through the plugin manager.
 */
class DamagePotionEffectsTest {

    /**
     * Shared across tests, so the handler is attached in listen and removed in stopListening;
     * otherwise one test's records would leak into the next.
     */
    private static final Logger LOGGER = Logger.getLogger("DamagePotionEffects");

    /**
     * JUnit gives each test a new empty folder, so every test begins with no data files.
     */
    @TempDir
    File serverFolder;

    /**
     * The handler appends here. Nothing resets it between start calls, so tests that restart call
     * records.clear when a count must cover only the new start.
     */
    private final List<LogRecord> records = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            records.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * Replaced by every start; damage and types always go to the latest server.
     */
    private StandInServer server;
    private JavaPlugin plugin;

    @BeforeEach
    void listen() {
        LOGGER.addHandler(handler);
    }

    @AfterEach
    void stopListening() {
        LOGGER.removeHandler(handler);
    }

    private File dataFile(String name) {
        // The first test checks that the plugin's default files land at this path, which ties the
        // other tests' writes to the files the plugin reads.
        return new File(serverFolder, "plugins/DamagePotionEffects/" + name);
    }

    private void write(String name, String text) throws IOException {
        // The folder is created here because tests write files before any start has made it.
        dataFile(name).getParentFile().mkdirs();
        Files.write(dataFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void start() throws Exception {
        server = new StandInServer(serverFolder);
        // target/classes is where the compiled plugin sits, together with the bundled default YAML
        // files that the first test compares against.
        plugin = server.loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Each section file gets its root key prepended, so callers pass only indented entries; for
     * example triggers "  all: {}" becomes "damage triggers:\n  all: {}".
     */
    private void start(String config, String triggers, String effects) throws Exception {
        write("config.yml", config);
        write("Damage Triggers.yml", "damage triggers:\n" + triggers);
        write("Potion Effects.yml", "potion effects:\n" + effects);
        start();
    }

    private List<PotionEffect> damage(EntityType victimType, DamageCause cause, double damage, EntityType attackerType) {
        StandInEntity victim = new StandInEntity(victimType);
        // A null attacker sends a plain EntityDamageEvent, and any other type sends a by-entity
        // event with a new attacker. The victim is new on every call, so its effects come from
        // this event alone.
        server.getPluginManager().callEvent(attackerType == null ? new EntityDamageEvent(victim, cause, damage)
                : new EntityDamageByEntityEvent(new StandInEntity(attackerType), victim, cause, damage));
        // Assertions compare these lists in order, so the order in which reactions add effects
        // matters.
        return victim.getEffects();
    }

    private List<String> types(EntityType victimType, DamageCause cause, double damage, EntityType attackerType) {
        List<String> types = new ArrayList<>();
        for (PotionEffect effect : damage(victimType, cause, damage, attackerType)) {
            // The effect type's string form, such as "SPEED", is what the assertions compare.
            types.add(effect.getType().toString());
        }
        return types;
    }

    private List<LogRecord> records(Level level) {
        List<LogRecord> found = new ArrayList<>();
        for (LogRecord record : records) {
            // Identity works here because loggers record the Level constant they were given, such
            // as Level.WARNING.
            if (record.getLevel() == level) {
                found.add(record);
            }
        }
        return found;
    }

    @Test
    void startCopiesTheDefaultFilesOnceAndTheirReactionsWork() throws Exception {
        // No files are written first, so the plugin has to supply its bundled defaults.
        start();
        for (String name : new String[] {"config.yml", "Damage Triggers.yml", "Potion Effects.yml"}) {
            // The copied files must match the bundled ones byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("target/classes", name)), Files.readAllBytes(dataFile(name).toPath()));
        }
        assertEquals(Arrays.asList("SLOW", "WEAKNESS"), types(PLAYER, FALL, 6, null));
        assertEquals(Arrays.asList("SPEED", "INCREASE_DAMAGE"), types(ZOMBIE, ENTITY_ATTACK, 4, SKELETON));
        // The defaults must load without a single log record.
        assertTrue(records.isEmpty());

        // Only the effects file is replaced; the copied config and trigger files stay as they are.
        String ownEffects = "potion effects:\n  slowness: {effect type: JUMP}\n  weakness: {effect type: GLOWING}\n";
        write("Potion Effects.yml", ownEffects);
        // The second start must leave the existing file alone, and the same default reaction now
        // gives the redefined effect types.
        start();
        assertEquals(ownEffects, new String(Files.readAllBytes(dataFile("Potion Effects.yml").toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("JUMP", "GLOWING"), types(PLAYER, FALL, 6, null));
    }

    @Test
    void aReactionGivesAllItsEffectsWhenAnyOfItsTriggersMatches() throws Exception {
        start("damage reactions:\n  r: {damage triggers: [fall, fire], potion effects: [speed, jump]}",
                "  fall: {damage causes: FALL}\n  fire: {damage causes: FIRE}",
                "  speed: {effect type: SPEED}\n  jump: {effect type: JUMP}");
        assertEquals(Arrays.asList("SPEED", "JUMP"), types(COW, FALL, 1, null));
        assertEquals(Arrays.asList("SPEED", "JUMP"), types(COW, FIRE, 1, null));
        // LAVA matches neither trigger, so the reaction gives nothing.
        assertEquals(Collections.emptyList(), types(COW, LAVA, 1, null));
        // The victim here is a lambda Entity, not a LivingEntity, and FALL matches a trigger. The
        // test passes only if handling this event throws nothing, since a thrown handler error
        // would surface from callEvent.
        server.getPluginManager().callEvent(new EntityDamageEvent(() -> EntityType.ARROW, FALL, 1));
    }

    @Test
    void triggersMatchOnlyTheirDamageCausesEntitiesAndDamage() throws Exception {
        // guarded needs a PLAYER victim, ENTITY_ATTACK, a ZOMBIE attacker and damage over 4. open
        // uses ANY and any in two cases to match every entity.
        start("damage reactions:\n  guarded: {damage triggers: guarded, potion effects: speed}\n"
                        + "  open: {damage triggers: open, potion effects: jump}",
                "  guarded: {affected entities: PLAYER, damage causes: ENTITY_ATTACK, attacker entities: [ZOMBIE], damage required: 4}\n"
                        + "  open: {affected entities: ANY, attacker entities: any}",
                "  speed: {effect type: SPEED}\n  jump: {effect type: JUMP}");
        // 4.5 clears the required 4, so both reactions fire.
        assertEquals(Arrays.asList("SPEED", "JUMP"), types(PLAYER, ENTITY_ATTACK, 4.5, ZOMBIE));
        // Exactly 4 does not, so damage must be above the required amount. Each of the next four
        // lines breaks a different guarded condition in turn: victim, cause, attacker type, no
        // attacker.
        assertEquals(Collections.singletonList("JUMP"), types(PLAYER, ENTITY_ATTACK, 4, ZOMBIE));
        assertEquals(Collections.singletonList("JUMP"), types(COW, ENTITY_ATTACK, 5, ZOMBIE));
        assertEquals(Collections.singletonList("JUMP"), types(PLAYER, PROJECTILE, 5, ZOMBIE));
        assertEquals(Collections.singletonList("JUMP"), types(PLAYER, ENTITY_ATTACK, 5, SKELETON));
        assertEquals(Collections.singletonList("JUMP"), types(PLAYER, ENTITY_ATTACK, 5, null));
        // Zero damage gives nothing even from open, which sets no damage required.
        assertEquals(Collections.emptyList(), types(COW, LAVA, 0, null));
    }

    @Test
    void potionEffectsTakeTheirFieldsAndDefaults() throws Exception {
        // The trigger "all" has no conditions and matches every event.
        start("damage reactions:\n  r: {damage triggers: all, potion effects: [strong, plain]}",
                "  all: {}",
                "  strong: {effect type: speed, intensity: 3, duration: 100, show particles: true}\n"
                        + "  plain: {effect type: Jump, transparent particles: true}");
        // Intensity 3 becomes amplifier 2, one less. plain gets amplifier 0 and 60 ticks by
        // default, and "transparent particles" shows as ambient. The lowercase "speed" and
        // mixed-case "Jump" still resolve.
        assertEquals("[SPEED amplifier 2 for 100 ticks, particles, JUMP amplifier 0 for 60 ticks, ambient]",
                damage(COW, FALL, 1, null).toString());
    }

    @Test
    void sectionsAndInlineEntriesTakeDefaultsAndCopiesFromOthers() throws Exception {
        // child takes FALL and damage required 2 from base and adds COW. copied takes duration and
        // particles from long, and the inline entry starts from long and overrides intensity to 2,
        // giving amplifier 1.
        start("damage reactions:\n  r: {damage triggers: child, potion effects: [copied, {inline: {default from: long, intensity: 2}}]}",
                "  base: {damage causes: FALL, damage required: 2}\n  child: {default from: base, affected entities: COW}",
                "  long: {effect type: SPEED, duration: 300, show particles: true}\n"
                        + "  copied: {effect type: JUMP, duration: (copy:long), show particles: (copy:long)}");
        assertEquals("[JUMP amplifier 0 for 300 ticks, particles, SPEED amplifier 1 for 300 ticks, particles]", damage(COW, FALL, 3, null).toString());
        // 2 is not above the required 2 that child inherited.
        assertEquals(Collections.emptyList(), types(COW, FALL, 2, null));
        // child limits victims to COW.
        assertEquals(Collections.emptyList(), types(PLAYER, FALL, 3, null));

        // Triggers a and b default from each other, and effects x and y copy from each other.
        // Reactions a and b each touch such a cycle and must be dropped without stopping working.
        start("damage reactions:\n  a: {damage triggers: a, potion effects: x}\n  b: {damage triggers: all, potion effects: y}\n"
                        + "  working: {damage triggers: all, potion effects: long}",
                "  all: {}\n  a: {default from: b}\n  b: {default from: a}",
                "  long: {effect type: SPEED}\n  x: {effect type: JUMP, duration: (copy:y)}\n  y: {effect type: GLOWING, duration: (copy:x)}");
        assertEquals(Collections.singletonList("SPEED"), types(COW, FALL, 1, null));
        // records was not cleared after the first start, so this count covers both starts.
        assertEquals(2, records(Level.WARNING).size());
    }

    @Test
    void aBadEntryIsWarnedAboutAndItsReactionSkipped() throws Exception {
        // broken lists an effect whose type does not exist, and missing names a trigger that is
        // not defined; working must still fire.
        String reactions = "damage reactions:\n  broken: {damage triggers: all, potion effects: [good, bad]}\n"
                + "  missing: {damage triggers: nowhere, potion effects: good}\n"
                + "  working: {damage triggers: all, potion effects: good}";
        String effects = "  good: {effect type: SPEED}\n  bad: {effect type: NOT_AN_EFFECT}";
        start(reactions, "  all: {}", effects);
        assertEquals(Collections.singletonList("SPEED"), types(COW, FALL, 1, null));
        assertEquals(2, records(Level.WARNING).size());
        // With debug off, warnings carry no exception.
        assertNull(records.get(0).getThrown());

        records.clear();
        // With debug on, the warning carries its exception chain.
        start("debug: true\n" + reactions, "  all: {}", effects);
        Throwable cause = records(Level.WARNING).get(0).getThrown();
        // Walks to the innermost cause, which must be the failed conversion naming the bad value.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause instanceof ImpossibleTransformationException);
        assertTrue(cause.getMessage().contains("NOT_AN_EFFECT"));
    }

    @Test
    void localReferencesAreRefusedWhereThereIsNoLocalSection() throws Exception {
        // Local references appear in three places with no local section: a listed name, an inline
        // entry's default from, and a file entry's default from. Each of those reactions must fail
        // with its own warning.
        start("damage reactions:\n  listed: {damage triggers: all, potion effects: '(local:good)'}\n"
                        + "  inline: {damage triggers: all, potion effects: [{own: {default from: '(local:good)'}}]}\n"
                        + "  local: {damage triggers: all, potion effects: local}\n"
                        + "  working: {damage triggers: all, potion effects: good}",
                "  all: {}",
                "  good: {effect type: SPEED}\n  local: {default from: '(local:good)'}");
        assertEquals(Collections.singletonList("SPEED"), types(COW, FALL, 1, null));
        assertEquals(3, records(Level.WARNING).size());
        for (LogRecord warning : records(Level.WARNING)) {
            // (?s) lets . match line breaks, in case a message spans several lines.
            assertTrue(warning.getMessage().matches("(?s).*(impossible|not a local section).*"), warning.getMessage());
        }
    }

    @Test
    void aMissingSectionOrAFileThatIsNotYamlLeavesThePluginDisabled() throws Exception {
        // The config lacks "damage reactions", which is severe enough to disable the plugin.
        start("debug: false", "  all: {}", "  good: {effect type: SPEED}");
        assertFalse(plugin.isEnabled());
        // The severe record's thrown exception wraps a cause whose message names the missing key
        // in quotes.
        assertTrue(records(Level.SEVERE).get(0).getThrown().getCause().getMessage().contains("\"damage reactions\""));

        records.clear();
        // These files are written directly so the triggers file is not given a root key in front.
        write("config.yml", "damage reactions:\n  r: {damage triggers: all, potion effects: good}");
        // Not valid YAML at all.
        write("Damage Triggers.yml", "{{{ [");
        start();
        assertFalse(plugin.isEnabled());
        assertEquals(1, records(Level.SEVERE).size());
        // Disabling drops the plugin's listeners, so damage gives no effects.
        assertEquals(Collections.emptyList(), types(COW, FALL, 1, null));
    }

    @Test
    void bStatsStartsOnlyWhenEnabled() throws Exception {
        // bStats keeps its own config under plugins/bStats, so whether this file exists shows
        // whether it started.
        File bStatsConfig = new File(serverFolder, "plugins/bStats/config.yml");
        // An empty map of reactions is a valid config with nothing to react to.
        start("bStats: false\ndamage reactions: {}", "  all: {}", "  good: {effect type: SPEED}");
        assertFalse(bStatsConfig.exists());
        start("bStats: true\ndamage reactions: {}", "  all: {}", "  good: {effect type: SPEED}");
        assertTrue(bStatsConfig.exists());
    }
}
