package com.pelvotra.exoscanner.core;

/**
 * A part of the mod that ExoScannerClient starts: init hands it the shared context, then
 * registerEvents hooks it into the game.
 */
public interface Module {
    /**
     * ExoScannerClient calls init before registerEvents, each once.
     */
    void init(ExoContext context);

    void registerEvents();
}
