/*
 * Draws client-side tracer lines from the camera to chosen players and outline boxes around
 * players whose armour the scanner flags. A chat-facing setter stores one manual target by name,
 * while the render callback registered in `registerEvents` runs after the main world pass and
 * rebuilds the target set every frame. The manual target takes precedence over the configured
 * auto-trace list, and flagged players are added on top with their own colour and width. All
 * geometry is emitted relative to the camera position, either as plain line vertices or, when the
 * line-width fallback is active, as camera-facing quads sized in screen pixels.
 */
package com.pelvotra.exoscanner.trace;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.pelvotra.exoscanner.config.ConfigManager;
import com.pelvotra.exoscanner.core.ExoContext;
import com.pelvotra.exoscanner.scan.ArmorScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12249;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.joml.Vector3fc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TracerModule implements com.pelvotra.exoscanner.core.Module {
    private static final Logger LOGGER = LoggerFactory.getLogger("ExoScanner-Trace");

    private ExoContext context;
    private ConfigManager configManager;
    private ArmorScanner scanner;
    /**
     * Manual target as typed by the user, trimmed; null or blank means no manual trace is active,
     * and every clearing path resets it together with the UUID below.
     */
    private String manualTraceTargetName;
    /**
     * UUID cached once the name resolves, so later lookups match by identity first and fall back
     * to a case-insensitive name match only when that fails.
     */
    private UUID manualTraceTargetUuid;
    /**
     * Wall-clock time of the last per-frame debug dump, so that dump is written at most about once
     * a second.
     */
    private long traceDebugLastAt;
    /**
     * Boxed so null can mean "not yet checked"; filled on first use by
     * `shouldUseThickLineFallback` and never recomputed afterwards.
     */
    private Boolean lineWidthBroken;

    @Override
    public void init(ExoContext context) {
        // Config manager and scanner are read from the context once here, so `init` must run
        // before events fire or the null guards below short-circuit rendering and exotic
        // detection.
        this.context = context;
        this.configManager = context.getConfigManager();
        this.scanner = context.getArmorScanner();
    }

    @Override
    public void registerEvents() {
        // Rendering happens only through this callback; nothing is drawn until `registerEvents`
        // has been called.
        WorldRenderEvents.END_MAIN.register(this::renderPlayerTrace);
    }

    public void setManualTraceTarget(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            context.sendClientMessage("ExoScanner: missing player name for trace.");
            return;
        }

        // Setting a new name always drops the old UUID, so the lookup below resolves by name
        // rather than matching the previous target.
        manualTraceTargetName = playerName.trim();
        manualTraceTargetUuid = null;
        if (configManager != null && configManager.get().debugTrace) {
            LOGGER.info("Trace command set target name={}", manualTraceTargetName);
        }

        class_310 client = class_310.method_1551();
        // Resolves immediately so the confirmation message can report whether the player is
        // present; the client or its level may be absent, in which case the lookup returns null.
        class_1657 target = findTraceTarget(client == null ? null : client.field_1687, manualTraceTargetName, manualTraceTargetUuid);
        if (target != null) {
            manualTraceTargetUuid = target.method_5667();
            if (configManager != null && configManager.get().debugTrace) {
                LOGGER.info("Trace command resolved target uuid={}", manualTraceTargetUuid);
            }
        }
        // When tracking is disabled the name is kept even if it did not resolve, so it takes
        // effect once tracking is enabled; the not-found clearing below only runs when tracking is
        // on.
        if (configManager != null && !configManager.get().enablePlayerTracking) {
            context.sendClientMessage("ExoScanner: trace target set to " + manualTraceTargetName + " (enable Player Tracking in config).");
            return;
        }
        if (target == null) {
            context.sendClientMessage("ExoScanner: trace target not found: " + manualTraceTargetName + ".");
            manualTraceTargetName = null;
            manualTraceTargetUuid = null;
            return;
        }
        context.sendClientMessage("ExoScanner: tracing player " + manualTraceTargetName + ".");
    }

    private void renderPlayerTrace(WorldRenderContext renderContext) {
        if (configManager == null || !configManager.get().enablePlayerTracking) {
            return;
        }

        // Every frame bails out before touching the matrix stack or GL state when the client, its
        // level or the local player is missing, so push and pop stay balanced.
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        boolean debugTrace = configManager.get().debugTrace;
        // A manual target suppresses auto-trace entirely; exotic detection below runs regardless
        // of which branch is taken.
        boolean manualActive = manualTraceTargetName != null && !manualTraceTargetName.isBlank();
        List<class_1657> targets = new ArrayList<>();
        List<class_1657> exoticTargets = List.of();

        if (manualActive) {
            // A target that leaves the level clears the manual trace and messages once; on later
            // frames `manualActive` is false, so the message is not repeated.
            class_1657 manualTarget = findTraceTarget(client.field_1687, manualTraceTargetName, manualTraceTargetUuid);
            if (manualTarget == null) {
                if (debugTrace) {
                    LOGGER.info("Trace render: manual target not found name={}", manualTraceTargetName);
                }
                context.sendClientMessage("ExoScanner: trace target not found: " + manualTraceTargetName + ".");
                manualTraceTargetName = null;
                manualTraceTargetUuid = null;
                return;
            }
            // Reaching the configured radius also ends the manual trace, and it is not restored
            // when the player moves away again.
            if (shouldDisableManualTrace(client.field_1724, manualTarget)) {
                if (debugTrace) {
                    LOGGER.info("Trace render: auto-disabled manual trace name={} distanceSqr={}", manualTraceTargetName, client.field_1724.method_5858(manualTarget));
                }
                manualTraceTargetName = null;
                manualTraceTargetUuid = null;
                context.sendClientMessage("ExoScanner: trace disabled (within radius).");
                return;
            }
            // Re-stored each frame so a match found only by name refreshes the cached UUID.
            manualTraceTargetUuid = manualTarget.method_5667();
            targets.add(manualTarget);
        } else if (configManager.get().enableAutoTrace) {
            int limit = configManager.get().autoTraceMaxTargets;
            // The configured limit is clamped to 1..5, so 0 becomes 1 and 12 becomes 5; the debug
            // line logs the raw value.
            targets.addAll(findAutoTraceTargets(client.field_1687, Math.max(1, Math.min(5, limit))));
            if (debugTrace) {
                LOGGER.info("Trace render: auto targets count={} limit={}", targets.size(), limit);
            }
        }

        boolean enableExoticTrace = configManager.get().enableExoticTracer;
        boolean enableExoticBoxes = configManager.get().enableExoticBoxes;
        if (enableExoticTrace || enableExoticBoxes) {
            // Exotic scanning walks every player and is skipped unless tracers or boxes want it;
            // its limit is clamped to 1..20.
            int limit = Math.max(1, Math.min(20, configManager.get().exoticMaxTargets));
            exoticTargets = findExoticTargets(client.field_1687, limit);
        }

        // Returning here, before the push below, means no state changes on frames with nothing to
        // draw.
        if (targets.isEmpty() && exoticTargets.isEmpty()) {
            if (debugTrace) {
                LOGGER.info("Trace render: no targets to draw.");
            }
            return;
        }

        class_4587 matrices = renderContext.matrices();
        class_4597 consumers = renderContext.consumers();
        class_4184 camera = client.field_1773.method_19418();
        class_243 camPos = camera.method_71156();
        // Partial tick used to interpolate target positions between ticks, so lines do not jitter
        // at high frame rates.
        float tickDelta = client.method_61966().method_60637(false);
        boolean thickLineFallback = shouldUseThickLineFallback();
        float fov = client.field_1690.method_41808().method_41753();
        // Screen height and field of view are gathered only for the quad fallback's pixel-to-world
        // conversion; the height is floored at 1 to avoid dividing by zero.
        int screenHeight = Math.max(1, client.method_22683().method_4506());

        matrices.method_22903();
        double width = configManager.get().tracerLineWidth;
        float lineWidth = clampLineWidth(width);
        if (debugTrace) {
            long now = System.currentTimeMillis();
            // Throttled: with the clock at 5000 ms and the last dump at 4200 ms, the 800 ms gap
            // skips the log, and at 5300 ms it fires and records the new time.
            if (now - traceDebugLastAt > 1000L) {
                Matrix4f poseMatrix = matrices.method_23760().method_23761();
                LOGGER.info("Trace debug: width={} color={} camPos={} tickDelta={} poseTrans=({}, {}, {})",
                    width,
                    String.format("#%06X", configManager.get().tracerLineColor & 0xFFFFFF),
                    camPos,
                    tickDelta,
                    poseMatrix.m30(),
                    poseMatrix.m31(),
                    poseMatrix.m32());
                traceDebugLastAt = now;
            }
        }

        // Depth testing and depth writes are turned off so lines and boxes show through terrain;
        // both are restored after the buffers are flushed at the end.
        GlStateManager._disableDepthTest();
        GlStateManager._depthMask(false);

        class_4588 lineConsumer = consumers.method_73477(class_12249.method_76015());
        // The quad buffer is requested only when the fallback is active; otherwise it stays null,
        // and `addLine` then always takes the line path.
        class_4588 quadConsumer = thickLineFallback ? consumers.method_73477(class_12249.method_76003()) : null;
        class_4587.class_4665 pose = matrices.method_23760();

        float a = 1.0f;
        double yOffset = configManager.get().tracerLineOffset;
        // Lines start 0.05 blocks in front of the camera along its forward vector instead of at
        // the eye itself, where the start point would coincide with the view origin.
        double headOffset = 0.05;
        Vector3fc forward = camera.method_19335();
        class_243 head = new class_243(
            camPos.field_1352 + forward.x() * headOffset,
            camPos.field_1351 + forward.y() * headOffset,
            camPos.field_1350 + forward.z() * headOffset
        );

        // Keyed by UUID so a player is drawn once even when listed twice in the auto-trace config
        // or also flagged as exotic; insertion order keeps manual and auto targets ahead of exotic
        // ones.
        Map<UUID, TracerDraw> tracerDraws = new LinkedHashMap<>();
        int tracerRgb = configManager.get().tracerLineColor & 0xFFFFFF;
        // Splits a packed 0xRRGGBB value into 0..1 channels; for 0xFF8000, red is 1.0, green is
        // 128/255 ≈ 0.502 and blue is 0.0.
        float tracerR = ((tracerRgb >> 16) & 0xFF) / 255.0f;
        float tracerG = ((tracerRgb >> 8) & 0xFF) / 255.0f;
        float tracerB = (tracerRgb & 0xFF) / 255.0f;
        float tracerA = clampAlpha(configManager.get().tracerLineAlpha);
        for (class_1657 target : targets) {
            if (target == null) {
                continue;
            }
            tracerDraws.put(target.method_5667(), new TracerDraw(target, tracerR, tracerG, tracerB, tracerA, lineWidth));
        }
        if (enableExoticTrace && !exoticTargets.isEmpty()) {
            int exoticRgb = configManager.get().exoticTracerColor & 0xFFFFFF;
            float exoticR = ((exoticRgb >> 16) & 0xFF) / 255.0f;
            float exoticG = ((exoticRgb >> 8) & 0xFF) / 255.0f;
            float exoticB = (exoticRgb & 0xFF) / 255.0f;
            float exoticA = clampAlpha(configManager.get().exoticTracerAlpha);
            float exoticLineWidth = clampLineWidth(configManager.get().exoticTracerLineWidth);
            for (class_1657 target : exoticTargets) {
                if (target == null) {
                    continue;
                }
                // Targets already traced keep their tracer colour
                tracerDraws.putIfAbsent(target.method_5667(), new TracerDraw(target, exoticR, exoticG, exoticB, exoticA, exoticLineWidth));
            }
        }

        // Each tracer ends at the target's interpolated eye height minus the configured offset, so
        // a positive offset lowers the end point toward the body.
        for (TracerDraw tracerDraw : tracerDraws.values()) {
            class_1657 target = tracerDraw.target();
            class_243 targetPos = target.method_30950(tickDelta);
            double targetEyeY = targetPos.field_1351 + target.method_18381(class_4050.field_18076);
            class_243 end = new class_243(targetPos.field_1352, targetEyeY - yOffset, targetPos.field_1350);
            if (debugTrace) {
                LOGGER.info(
                    "Trace render: target={} end={} head={} color=#{}, width={}",
                    target.method_5477().getString(),
                    end,
                    head,
                    String.format(
                        "%02X%02X%02X",
                        Math.round(tracerDraw.r() * 255.0f),
                        Math.round(tracerDraw.g() * 255.0f),
                        Math.round(tracerDraw.b() * 255.0f)
                    ),
                    tracerDraw.lineWidth()
                );
            }
            addLine(lineConsumer, quadConsumer, pose, camPos, head, end, tracerDraw.r(), tracerDraw.g(), tracerDraw.b(), tracerDraw.a(), tracerDraw.lineWidth(), thickLineFallback, fov, screenHeight);
        }

        // Boxes are drawn for every flagged player even if that player already has a normal
        // tracer, and they use the fixed alpha of 1.0 rather than a configured one.
        if (enableExoticBoxes && !exoticTargets.isEmpty()) {
            int rgb = configManager.get().exoticBoxColor & 0xFFFFFF;
            float r = ((rgb >> 16) & 0xFF) / 255.0f;
            float g = ((rgb >> 8) & 0xFF) / 255.0f;
            float b = (rgb & 0xFF) / 255.0f;
            float boxWidth = clampLineWidth(configManager.get().exoticBoxLineWidth);
            for (class_1657 target : exoticTargets) {
                class_243 pos = target.method_30950(tickDelta);
                // Box spans the target's width centred on its position and its height upward from
                // the feet; for width 0.6 and height 1.8 that is ±0.3 horizontally and 0..1.8
                // vertically, before `method_1014(0.05)` is applied.
                double halfWidth = target.method_17681() * 0.5;
                double height = target.method_17682();
                class_238 box = new class_238(
                    pos.field_1352 - halfWidth, pos.field_1351, pos.field_1350 - halfWidth,
                    pos.field_1352 + halfWidth, pos.field_1351 + height, pos.field_1350 + halfWidth
                ).method_1014(0.05);
                drawBoundingBox(lineConsumer, quadConsumer, pose, camPos, box, r, g, b, a, boxWidth, thickLineFallback, fov, screenHeight);
            }
        }

        // Both render types are flushed here while depth testing is still off; only consumers of
        // this subtype are flushed explicitly.
        if (consumers instanceof class_4597.class_4598 bufferSource) {
            bufferSource.method_22994(class_12249.method_76015());
            if (quadConsumer != null) {
                bufferSource.method_22994(class_12249.method_76003());
            }
        }
        // Restores the depth state changed above and pops the matrix pushed earlier; these must
        // stay paired with the push and the disables on the drawing path.
        GlStateManager._depthMask(true);
        GlStateManager._enableDepthTest();
        matrices.method_22909();
    }

    /**
     * Compares squared distances to avoid a square root; a radius of 16 gives a limit of 256, so a
     * target at squared distance 200 ends the trace, while a radius of 0 or less turns the check
     * off.
     */
    private boolean shouldDisableManualTrace(class_1657 self, class_1657 target) {
        if (self == null || target == null || configManager == null) {
            return false;
        }
        double radius = configManager.get().tracerAutoDisableRadius;
        if (radius <= 0.0) {
            return false;
        }
        double max = radius * radius;
        return self.method_5858(target) <= max;
    }

    /**
     * Looks up by UUID first, then by exact name ignoring case under `Locale.ROOT`; the first
     * match in the level's player list wins, and a null or blank name returns null even when a
     * UUID is given.
     */
    private class_1657 findTraceTarget(class_638 level, String name, UUID uuid) {
        if (level == null || name == null || name.isBlank()) {
            return null;
        }

        if (uuid != null) {
            for (class_1657 player : level.method_18456()) {
                if (uuid.equals(player.method_5667())) {
                    return player;
                }
            }
        }

        String needle = name.toLowerCase(Locale.ROOT);
        for (class_1657 player : level.method_18456()) {
            String playerName = player.method_5477().getString();
            if (playerName == null) {
                continue;
            }
            if (playerName.toLowerCase(Locale.ROOT).equals(needle)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Walks the configured names in list order and takes, for each name, the first player in the
     * level whose name matches ignoring case. The limit is checked after each name, so at most
     * `limit` players are returned; blank entries and names with no match add nothing. A name
     * listed twice adds the same player twice.
     */
    private List<class_1657> findAutoTraceTargets(class_638 level, int limit) {
        if (configManager == null || !configManager.get().enableAutoTrace) {
            return List.of();
        }
        List<String> candidates = configManager.get().autoTracePlayers;
        if (candidates == null || candidates.isEmpty() || level == null || limit < 1) {
            return List.of();
        }
        List<class_1657> matches = new ArrayList<>();
        for (String raw : candidates) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            String needle = raw.trim().toLowerCase(Locale.ROOT);
            for (class_1657 player : level.method_18456()) {
                String name = player.method_5477().getString();
                if (name == null) {
                    continue;
                }
                if (name.toLowerCase(Locale.ROOT).equals(needle)) {
                    matches.add(player);
                    break;
                }
            }
            if (matches.size() >= limit) {
                break;
            }
        }
        return matches;
    }

    /**
     * Collects every other player with a flagged armour piece, sorts them by name ignoring case
     * with null names last, and keeps the first `limit`. With limit 2 and flagged players "bob",
     * "Alice" and "carl", the result is Alice then bob. The truncated list is copied so callers do
     * not hold a sublist view.
     */
    private List<class_1657> findExoticTargets(class_638 level, int limit) {
        if (level == null || scanner == null) {
            return List.of();
        }
        class_310 client = class_310.method_1551();
        class_1657 self = client == null ? null : client.field_1724;
        List<class_1657> candidates = new ArrayList<>();
        for (class_1657 player : level.method_18456()) {
            if (player == null || player == self) {
                continue;
            }
            if (isPlayerExotic(player)) {
                candidates.add(player);
            }
        }
        candidates.sort((a, b) -> {
            String nameA = a.method_5477().getString();
            String nameB = b.method_5477().getString();
            if (nameA == null) {
                return nameB == null ? 0 : 1;
            }
            if (nameB == null) {
                return -1;
            }
            return nameA.compareToIgnoreCase(nameB);
        });
        if (candidates.size() > limit) {
            return new ArrayList<>(candidates.subList(0, limit));
        }
        return candidates;
    }

    /**
     * Checks the four slots listed below in order and stops at the first stack whose scan result
     * has a qualifying type; empty stacks are skipped without being scanned.
     */
    private boolean isPlayerExotic(class_1657 player) {
        class_1304[] slots = new class_1304[] {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
        };
        for (class_1304 slot : slots) {
            class_1799 stack = player.method_6118(slot);
            if (stack == null || stack.method_7960()) {
                continue;
            }
            ArmorScanner.LiveScanResult result = scanner.evaluateItemStack(stack, slot.method_5923());
            if (result != null && isTraceIllegalType(result.illegalType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching ignores case, so "exotic" and "Exotic" both qualify; null or any type outside the
     * fixed set does not.
     */
    private static boolean isTraceIllegalType(String illegalType) {
        if (illegalType == null) {
            return false;
        }
        return switch (illegalType.toUpperCase(Locale.ROOT)) {
            case "EXOTIC", "CRYSTAL", "FAIRY", "OG_FAIRY", "GLITCHED" -> true;
            default -> false;
        };
    }

    /**
     * Keeps widths in 0.5..8.0, so a configured 12 draws at 8 and 0 draws at 0.5.
     */
    private static float clampLineWidth(double width) {
        return (float) Math.max(0.5, Math.min(8.0, width));
    }

    /**
     * Clamps alpha into 0..1, so configured values outside that range draw fully opaque or fully
     * transparent.
     */
    private static float clampAlpha(double alpha) {
        return (float) Math.max(0.0, Math.min(1.0, alpha));
    }

    // Line width is treated as unsupported when Sodium or Iris is loaded; the result is cached.
    private boolean shouldUseThickLineFallback() {
        if (lineWidthBroken != null) {
            return lineWidthBroken;
        }
        lineWidthBroken = FabricLoader.getInstance().isModLoaded("sodium")
            || FabricLoader.getInstance().isModLoaded("iris");
        return lineWidthBroken;
    }

    private static void addLine(class_4588 lineConsumer, class_4588 quadConsumer, class_4587.class_4665 pose, class_243 camPos, class_243 from, class_243 to, float r, float g, float b, float a, float lineWidth, boolean thickLineFallback, float fov, int screenHeight) {
        // Only widths above 1.05 switch to quads, so a width of 1 or below stays on the plain line
        // path even with the fallback active.
        if (thickLineFallback && lineWidth > 1.05f && quadConsumer != null) {
            addThickLineQuad(quadConsumer, pose, camPos, from, to, r, g, b, a, lineWidth, fov, screenHeight);
        } else {
            addLineInternal(lineConsumer, pose, camPos, from, to, r, g, b, a, lineWidth);
        }
    }

    /**
     * Emits one segment as two vertices with camera-relative positions, each carrying the colour,
     * the segment direction as its normal and the width; the direction does not need to be
     * normalised here.
     */
    private static void addLineInternal(class_4588 consumer, class_4587.class_4665 pose, class_243 camPos, class_243 from, class_243 to, float r, float g, float b, float a, float lineWidth) {
        // A zero-length segment has no direction, so straight up is used as its normal. Both
        // vertices carry the same direction.
        class_243 dir = to.method_1020(from);
        if (dir.method_1027() < 1.0e-8) {
            dir = new class_243(0.0, 1.0, 0.0);
        }
        consumer.method_56824(pose, (float) (from.field_1352 - camPos.field_1352), (float) (from.field_1351 - camPos.field_1351), (float) (from.field_1350 - camPos.field_1350))
            .method_22915(r, g, b, a)
            .method_60831(pose, (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350)
            .method_75298(lineWidth);
        consumer.method_56824(pose, (float) (to.field_1352 - camPos.field_1352), (float) (to.field_1351 - camPos.field_1351), (float) (to.field_1350 - camPos.field_1350))
            .method_22915(r, g, b, a)
            .method_60831(pose, (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350)
            .method_75298(lineWidth);
    }

    // Draws the line as a camera-facing quad whose width is scaled to roughly lineWidth pixels on screen.
    private static void addThickLineQuad(class_4588 consumer, class_4587.class_4665 pose, class_243 camPos, class_243 from, class_243 to, float r, float g, float b, float a, float lineWidth, float fov, int screenHeight) {
        class_243 dir = to.method_1020(from);
        if (dir.method_1027() < 1.0e-8) {
            dir = new class_243(0.0, 1.0, 0.0);
        }
        // The segment direction is normalised so the cross products below give offsets whose
        // length depends only on the viewing angle.
        class_243 lineDir = dir.method_1029();
        class_243 mid = from.method_1019(to).method_1021(0.5);
        class_243 viewDir = mid.method_1020(camPos);
        double viewLen = viewDir.method_1033();
        if (viewLen < 1.0e-4) {
            viewDir = new class_243(0.0, 0.0, 1.0);
            viewLen = 1.0;
        }
        viewDir = viewDir.method_1021(1.0 / viewLen);
        // Each endpoint gets its own view direction, so the quad can taper and keep a
        // near-constant on-screen width when one end is much closer to the camera than the other.
        class_243 viewDirFrom = from.method_1020(camPos);
        class_243 viewDirTo = to.method_1020(camPos);
        double viewLenFrom = viewDirFrom.method_1033();
        double viewLenTo = viewDirTo.method_1033();
        if (viewLenFrom < 1.0e-4) {
            viewDirFrom = new class_243(0.0, 0.0, 1.0);
            viewLenFrom = 1.0;
        }
        if (viewLenTo < 1.0e-4) {
            viewDirTo = new class_243(0.0, 0.0, 1.0);
            viewLenTo = 1.0;
        }
        viewDirFrom = viewDirFrom.method_1021(1.0 / viewLenFrom);
        viewDirTo = viewDirTo.method_1021(1.0 / viewLenTo);
        // The cross product of the line direction and the view direction gives an offset
        // perpendicular to both, which points sideways across the screen; if the line points
        // straight at the camera, the cross with world up is tried, then the x axis.
        class_243 offsetDirFrom = lineDir.method_1036(viewDirFrom);
        if (offsetDirFrom.method_1027() < 1.0e-8) {
            offsetDirFrom = lineDir.method_1036(new class_243(0.0, 1.0, 0.0));
        }
        if (offsetDirFrom.method_1027() < 1.0e-8) {
            offsetDirFrom = new class_243(1.0, 0.0, 0.0);
        } else {
            offsetDirFrom = offsetDirFrom.method_1029();
        }
        class_243 offsetDirTo = lineDir.method_1036(viewDirTo);
        if (offsetDirTo.method_1027() < 1.0e-8) {
            offsetDirTo = lineDir.method_1036(new class_243(0.0, 1.0, 0.0));
        }
        if (offsetDirTo.method_1027() < 1.0e-8) {
            offsetDirTo = new class_243(1.0, 0.0, 0.0);
        } else {
            offsetDirTo = offsetDirTo.method_1029();
        }
        // Converts pixels to world units at that distance: with fov 70, a distance of 10 and
        // screen height 1080, 2·tan(35°)·10/1080 ≈ 0.01297 units per pixel, so width 3 gives a
        // thickness of ≈ 0.0389 and each side is offset ≈ 0.0195.
        double worldPerPixelFrom = (2.0 * Math.tan(Math.toRadians(fov * 0.5)) * Math.max(0.001, viewLenFrom)) / Math.max(1, screenHeight);
        double worldPerPixelTo = (2.0 * Math.tan(Math.toRadians(fov * 0.5)) * Math.max(0.001, viewLenTo)) / Math.max(1, screenHeight);
        double thicknessFrom = worldPerPixelFrom * Math.max(1.0f, lineWidth);
        double thicknessTo = worldPerPixelTo * Math.max(1.0f, lineWidth);
        class_243 deltaFrom = offsetDirFrom.method_1021(thicknessFrom * 0.5);
        class_243 deltaTo = offsetDirTo.method_1021(thicknessTo * 0.5);
        // Corners run from+ , from−, to−, to+ so the four vertices trace the quad's outline in
        // order.
        class_243 v0 = from.method_1019(deltaFrom);
        class_243 v1 = from.method_1020(deltaFrom);
        class_243 v2 = to.method_1020(deltaTo);
        class_243 v3 = to.method_1019(deltaTo);

        // Both windings, so the quad is visible from either side
        addQuadVertex(consumer, pose, camPos, v0, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v1, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v2, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v3, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v3, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v2, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v1, r, g, b, a);
        addQuadVertex(consumer, pose, camPos, v0, r, g, b, a);
    }

    /**
     * Quad vertices carry only position and colour, with no normal or width, matching the second
     * render type requested in `renderPlayerTrace`.
     */
    private static void addQuadVertex(class_4588 consumer, class_4587.class_4665 pose, class_243 camPos, class_243 pos, float r, float g, float b, float a) {
        consumer.method_56824(pose, (float) (pos.field_1352 - camPos.field_1352), (float) (pos.field_1351 - camPos.field_1351), (float) (pos.field_1350 - camPos.field_1350))
            .method_22915(r, g, b, a);
    }

    /**
     * Builds the eight corners from the box's min and max coordinates, naming each by which axis
     * takes the max value, then draws the bottom ring, top ring and four vertical edges through
     * `addLine`, so boxes also use the thick-quad fallback when it is active.
     */
    private static void drawBoundingBox(class_4588 lineConsumer, class_4588 quadConsumer, class_4587.class_4665 pose, class_243 camPos, class_238 box, float r, float g, float b, float a, float lineWidth, boolean thickLineFallback, float fov, int screenHeight) {
        class_243 min = new class_243(box.field_1323, box.field_1322, box.field_1321);
        class_243 max = new class_243(box.field_1320, box.field_1325, box.field_1324);

        class_243 v000 = new class_243(min.field_1352, min.field_1351, min.field_1350);
        class_243 v100 = new class_243(max.field_1352, min.field_1351, min.field_1350);
        class_243 v010 = new class_243(min.field_1352, max.field_1351, min.field_1350);
        class_243 v110 = new class_243(max.field_1352, max.field_1351, min.field_1350);
        class_243 v001 = new class_243(min.field_1352, min.field_1351, max.field_1350);
        class_243 v101 = new class_243(max.field_1352, min.field_1351, max.field_1350);
        class_243 v011 = new class_243(min.field_1352, max.field_1351, max.field_1350);
        class_243 v111 = new class_243(max.field_1352, max.field_1351, max.field_1350);

        addLine(lineConsumer, quadConsumer, pose, camPos, v000, v100, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v100, v110, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v110, v010, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v010, v000, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);

        addLine(lineConsumer, quadConsumer, pose, camPos, v001, v101, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v101, v111, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v111, v011, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v011, v001, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);

        addLine(lineConsumer, quadConsumer, pose, camPos, v000, v001, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v100, v101, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v110, v111, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
        addLine(lineConsumer, quadConsumer, pose, camPos, v010, v011, r, g, b, a, lineWidth, thickLineFallback, fov, screenHeight);
    }

    /**
     * One tracer to draw: the target with its resolved colour, alpha and clamped width, so normal
     * and exotic tracers can share one drawing loop.
     */
    private record TracerDraw(class_1657 target, float r, float g, float b, float a, float lineWidth) {}
}
