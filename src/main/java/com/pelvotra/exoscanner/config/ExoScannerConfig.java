/*
 * Gson fills these public fields from exoscanner.json after the default constructor has run, so
 * any key the file leaves out keeps the value set here. A file that sets only enablePlayerTracking
 * therefore leaves every other option at its default. The object stays mutable, and the client
 * test changes its fields between frames.
 */
package com.pelvotra.exoscanner.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings in exoscanner.json. Colours are packed 0xRRGGBB, alphas run 0..1 and widths are in
 * pixels.
 */
public final class ExoScannerConfig {
    public boolean enablePlayerTracking = false;
    public boolean debugTrace = false;
    public boolean enableAutoTrace = false;
    public List<String> autoTracePlayers = new ArrayList<>();
    public int autoTraceMaxTargets = 3;
    public double tracerAutoDisableRadius = 8.0;
    public int tracerLineColor = 0xFF0000;
    public double tracerLineAlpha = 1.0;
    public double tracerLineWidth = 2.0;
    public double tracerLineOffset = 0.0;
    public boolean enableExoticTracer = false;
    public boolean enableExoticBoxes = false;
    public int exoticMaxTargets = 10;
    public int exoticTracerColor = 0xFF00FF;
    public double exoticTracerAlpha = 1.0;
    public double exoticTracerLineWidth = 2.0;
    public int exoticBoxColor = 0x00FFFF;
    public double exoticBoxLineWidth = 2.0;
}
