package net.fabricmc.api;

/**
 * Stand-in for the mod loader's ClientModInitializer, not the loader's code: a client entrypoint
 * named in fabric.mod.json.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
