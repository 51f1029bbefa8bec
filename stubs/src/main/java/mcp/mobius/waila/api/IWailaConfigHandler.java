/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package mcp.mobius.waila.api;

/** The tooltip options (the mod reads none). */
public interface IWailaConfigHandler {
}
