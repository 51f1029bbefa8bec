/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package mcp.mobius.waila.api;

/** Where a mod registers its tooltip providers, per entity class. */
public interface IWailaRegistrar {
	void registerHeadProvider(IWailaEntityProvider provider, Class<?> entityClass);

	void registerBodyProvider(IWailaEntityProvider provider, Class<?> entityClass);
}
