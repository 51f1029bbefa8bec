/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package mcp.mobius.waila.api;

/** What the tooltip is about (the mod reads nothing from it). */
public interface IWailaEntityAccessor {
}
