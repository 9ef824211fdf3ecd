/*
 * Each test drives the mod only through the two event invokers, type for commands and drawn or
 * renderFrame for one END_MAIN frame, and changes the live config between calls. Chat replies and
 * target clearing happen inside those calls, so their count and order matter. Each line is two
 * vertices of eleven floats: position, colour 0..1, alpha, width, then end minus start.
 */
package com.pelvotra.exoscanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvotra.exoscanner.config.ExoScannerConfig;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_12249;
import net.minecraft.class_1304;
import net.minecraft.class_1921;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod as the game does, with config/exoscanner.json turning tracking on, then types
 * commands and renders frames through the events it registered. The camera is at (0, 65.62, 0)
 * facing +z, so drawn points are relative to it.
 */
class ExoScannerClientTest {
    private class_746 self;
    private class_638 world;
    private ExoScannerConfig config;

    @BeforeEach
    void start() throws Exception {
        // The game starts the mod once; each test starts it anew, so the host's events are emptied.
        Field listeners = Event.class.getDeclaredField("listeners");
        // The listeners field is private in Event.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(WorldRenderEvents.END_MAIN)).clear();
        ((List<?>) listeners.get(ClientSendMessageEvents.ALLOW_COMMAND)).clear();
        Files.createDirectories(Path.of("config"));
        // FabricLoader.getConfigDir reads it from the working directory; only enablePlayerTracking
        // is set, so every other option keeps its default.
        Files.writeString(Path.of("config", "exoscanner.json"), "{\"enablePlayerTracking\": true}");
        self = new class_746("You", new class_243(0.0, 64.0, 0.0));
        world = ExampleHost.enterWorld(self);
        // Steve is index 1 in the player list, after self, and the clearing test relies on that.
        world.method_18456().add(new class_1657("Steve", new class_243(10.0, 64.0, 5.0)));
        ExoScannerClient client = new ExoScannerClient();
        client.onInitializeClient();
        // The tracer reads this same instance, so field changes apply on the next command or
        // frame.
        config = client.context.getConfigManager().get();
    }

    @Test
    void traceCommandDrawsOneLineToTheNamedPlayer() {
        config.tracerLineColor = 0x00FF80;
        config.tracerLineAlpha = 0.5;
        config.tracerLineWidth = 3.0;
        config.tracerLineOffset = 0.5;

        // Lower case and extra spaces still match Steve; false means the command is kept back, and
        // the reply shows the name trimmed.
        assertFalse(type("exotrace  steve "));
        assertTrue(type("msg Steve hi"));

        assertEquals(List.of("ExoScanner: tracing player steve."), self.chat);
        List<float[]> lines = drawn().get(class_12249.method_76015());
        assertEquals(2, lines.size());
        // Start (0, 0, 0.05) lies 0.05 ahead of the camera; 0x00FF80 gives colour (0, 1, 128/255),
        // then alpha 0.5, width 3 and end minus start.
        assertArrayEquals(new float[] {0.0f, 0.0f, 0.05f, 0.0f, 1.0f, 128 / 255.0f, 0.5f, 3.0f, 10.0f, -0.5f, 4.95f}, lines.get(0), 1.0e-4f);
        // End at Steve's x 10 and z 5, at y −0.5 relative to the camera.
        assertArrayEquals(new float[] {10.0f, -0.5f, 5.0f, 0.0f, 1.0f, 128 / 255.0f, 0.5f, 3.0f, 10.0f, -0.5f, 4.95f}, lines.get(1), 1.0e-4f);
    }

    @Test
    void traceCommandRejectsMissingAndUnknownNamesAndWaitsForTracking() {
        type("exotrace");
        // Only spaces after the word count as a missing name, like no argument.
        type("exotrace   ");
        type("exotrace Nobody");
        assertTrue(drawn().isEmpty());

        // With tracking off the name is stored without a lookup, so Ghost is accepted before he
        // joins; the line appears once he exists and tracking is on again.
        config.enablePlayerTracking = false;
        type("exotrace Ghost");
        assertTrue(drawn().isEmpty());
        world.method_18456().add(new class_1657("Ghost", new class_243(-20.0, 70.0, 0.0)));
        config.enablePlayerTracking = true;

        assertEquals(List.of(-20.0f), lineEndsX());
        assertEquals(List.of(
            "ExoScanner: missing player name for trace.",
            "ExoScanner: missing player name for trace.",
            "ExoScanner: trace target not found: Nobody.",
            "ExoScanner: trace target set to Ghost (enable Player Tracking in config)."), self.chat);
    }

    @Test
    void autoTraceFollowsTheListUpToItsClampedLimitUnlessATargetIsNamed() {
        world.method_18456().add(new class_1657("Alex", new class_243(-12.0, 64.0, 3.0)));
        world.method_18456().add(new class_1657("Noor", new class_243(4.0, 65.0, -15.0)));
        config.enableAutoTrace = true;
        config.autoTracePlayers = List.of("noor", "Nobody", " ", "Steve", "Alex");

        // noor matches Noor ignoring case, Nobody and the blank entry are skipped, Steve takes the
        // second place and Alex is left out.
        config.autoTraceMaxTargets = 2;
        assertEquals(List.of(4.0f, 10.0f), lineEndsX());
        // 0 is clamped up to one target.
        config.autoTraceMaxTargets = 0;
        assertEquals(List.of(4.0f), lineEndsX());
        config.autoTraceMaxTargets = 9;
        assertEquals(List.of(4.0f, 10.0f, -12.0f), lineEndsX());

        // A manual target replaces the whole auto list.
        type("exotrace Alex");
        assertEquals(List.of(-12.0f), lineEndsX());
    }

    @Test
    void manualTargetIsClearedOnceWhenItLeavesOrComesWithinTheRadius() {
        type("exotrace Steve");
        assertEquals(List.of(10.0f), lineEndsX());
        world.method_18456().remove(1);
        // Steve has left: two frames draw nothing but report not found only once, so the first
        // frame clears the target.
        assertTrue(drawn().isEmpty());
        assertTrue(drawn().isEmpty());

        world.method_18456().add(new class_1657("Steve", new class_243(3.0, 64.0, 4.0)));
        // Steve returns 5 blocks from self, (3, 4) across; radius 0 keeps him traced, radius 5
        // drops him, so exactly the radius counts as within.
        config.tracerAutoDisableRadius = 0.0;
        type("exotrace Steve");
        assertEquals(List.of(3.0f), lineEndsX());
        config.tracerAutoDisableRadius = 5.0;
        assertTrue(drawn().isEmpty());
        assertTrue(drawn().isEmpty());

        assertEquals(List.of(
            "ExoScanner: tracing player Steve.",
            "ExoScanner: trace target not found: Steve.",
            "ExoScanner: tracing player Steve.",
            "ExoScanner: trace disabled (within radius)."), self.chat);
    }

    @Test
    void thickLinesBecomeQuadsWhenSodiumIsLoaded(@TempDir Path mods) throws Exception {
        // The FabricLoader stub counts every fabric.mod.json that the thread's context loader can
        // see, so this file makes sodium count as loaded.
        Files.writeString(mods.resolve("fabric.mod.json"), "{\"id\": \"sodium\"}");
        Thread thread = Thread.currentThread();
        ClassLoader gameLoader = thread.getContextClassLoader();
        try (URLClassLoader withSodium = new URLClassLoader(new URL[] {mods.toUri().toURL()}, gameLoader)) {
            thread.setContextClassLoader(withSodium);
            type("exotrace Steve");
            // Width 1.1 becomes two quads, eight vertices, in the quad layer; 1.05 stays one plain
            // line, so the switch lies between them.
            config.tracerLineWidth = 1.1;
            class_4597.class_4598 thick = ExampleHost.renderFrame();
            config.tracerLineWidth = 1.05;
            class_4597.class_4598 thin = ExampleHost.renderFrame();

            assertEquals(0, thick.drawn.get(class_12249.method_76015()).size());
            assertEquals(8, thick.drawn.get(class_12249.method_76003()).size());
            assertEquals(2, thin.drawn.get(class_12249.method_76015()).size());
            assertEquals(0, thin.drawn.get(class_12249.method_76003()).size());
        } finally {
            // Restored so later tests see no sodium.
            thread.setContextClassLoader(gameLoader);
        }
    }

    @Test
    void debugTraceLogsTheCommandAndEachFrame() {
        config.debugTrace = true;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Both the command and the frame log to System.err, so the stream is swapped around both.
        System.setErr(new PrintStream(log, true));
        try {
            type("exotrace Steve");
            assertEquals(List.of(10.0f), lineEndsX());
        } finally {
            System.setErr(err);
        }
        String logged = log.toString();
        assertTrue(logged.contains("Trace command set target name=Steve"), logged);
        assertTrue(logged.contains("Trace debug: width=2.0 color=#FF0000"), logged);
        assertTrue(logged.contains("Trace render: target=Steve"), logged);
    }

    @Test
    void exoticPlayersAreTracedInNameOrderUpToTheClampedLimit() {
        self.equipment.put(class_1304.field_6174, ExampleHost.dyedArmour("TANK_WITHER_CHESTPLATE", 0xE7413C));
        addFlagged("Noor", 4.0);
        addFlagged("bea", 7.0);
        addFlagged("Alex", -12.0);
        config.enableExoticTracer = true;
        config.exoticTracerColor = 0x0000FF;
        config.exoticTracerAlpha = 0.25;
        config.exoticTracerLineWidth = 4.0;

        // Names sort ignoring case, Alex then bea; a case-sensitive sort would put Noor before
        // bea.
        config.exoticMaxTargets = 2;
        List<float[]> lines = drawn().get(class_12249.method_76015());
        assertEquals(List.of(-12.0f, 7.0f), lineEndsX(lines));
        for (float[] vertex : lines) {
            // Indices 3 to 7: 0x0000FF as (0, 0, 1), alpha 0.25, width 4.
            assertArrayEquals(new float[] {0.0f, 0.0f, 1.0f, 0.25f, 4.0f}, Arrays.copyOfRange(vertex, 3, 8));
        }
        config.exoticMaxTargets = 0;
        assertEquals(List.of(-12.0f), lineEndsX());

        config.exoticMaxTargets = 2;
        // The manual line to bea comes first in the tracer's red, 1.0 at index 3; bea gets no
        // exotic line, and only Alex's follows.
        type("exotrace bea");
        lines = drawn().get(class_12249.method_76015());
        assertEquals(List.of(7.0f, -12.0f), lineEndsX(lines));
        assertEquals(1.0f, lines.get(0)[3]);
    }

    @Test
    void exoticPlayersGetTwelveBoxEdges() {
        addFlagged("Alex", -12.0);
        // Only boxes are on, so every line drawn is one of Alex's box edges.
        config.enableExoticBoxes = true;
        config.exoticBoxColor = 0x00FF00;
        config.exoticBoxLineWidth = 5.0;

        List<float[]> edges = drawn().get(class_12249.method_76015());
        assertEquals(24, edges.size());
        Set<String> corners = new HashSet<>();
        Set<String> distinctEdges = new HashSet<>();
        for (int i = 0; i < edges.size(); i += 2) {
            float[] from = edges.get(i);
            float[] to = edges.get(i + 1);
            // Each edge changes exactly one coordinate.
            assertEquals(2, (from[0] == to[0] ? 1 : 0) + (from[1] == to[1] ? 1 : 0) + (from[2] == to[2] ? 1 : 0));
            distinctEdges.add(corner(from) + corner(to));
            for (float[] vertex : List.of(from, to)) {
                corners.add(corner(vertex));
                assertArrayEquals(new float[] {0.0f, 1.0f, 0.0f, 1.0f, 5.0f}, Arrays.copyOfRange(vertex, 3, 8));
            }
        }
        assertEquals(12, distinctEdges.size());
        Set<String> expected = new HashSet<>();
        // Alex's bounds grown by 0.05: x −12 ± 0.35, y from −1.62 − 0.05 to 0.23, z 20 ± 0.35.
        for (double x : new double[] {-12.35, -11.65}) {
            for (double y : new double[] {-1.67, 0.23}) {
                for (double z : new double[] {19.65, 20.35}) {
                    expected.add(String.format("(%.2f %.2f %.2f)", x, y, z));
                }
            }
        }
        assertEquals(expected, corners);
    }

    private static String corner(float[] vertex) {
        // Two decimals merge float corners that differ only by rounding error.
        return String.format("(%.2f %.2f %.2f)", vertex[0], vertex[1], vertex[2]);
    }

    private void addFlagged(String name, double x) {
        class_1657 player = new class_1657(name, new class_243(x, 64.0, 20.0));
        // The scanner flags this piece, which puts the player among the exotic targets.
        player.equipment.put(class_1304.field_6166, ExampleHost.dyedArmour("FARM_SUIT_BOOTS", 0x123456));
        world.method_18456().add(player);
    }

    private static boolean type(String command) {
        // The combined answer of all listeners: false means the command was kept back.
        return ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(command);
    }

    private static Map<class_1921, List<float[]>> drawn() {
        // Each call is a new frame, which can also send chat and clear targets.
        return ExampleHost.renderFrame().drawn;
    }

    private static List<Float> lineEndsX() {
        return lineEndsX(drawn().getOrDefault(class_12249.method_76015(), List.of()));
    }

    private static List<Float> lineEndsX(List<float[]> lines) {
        List<Float> ends = new ArrayList<>();
        // Takes the x of every second vertex, the end of each line; with the camera at x 0 that is
        // the target's world x.
        for (int i = 1; i < lines.size(); i += 2) {
            ends.add(lines.get(i)[0]);
        }
        return ends;
    }
}
