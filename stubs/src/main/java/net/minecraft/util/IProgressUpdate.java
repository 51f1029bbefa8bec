/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

/** Told the progress of a long task, such as saving the chunks; the stand-in host shows none. */
public interface IProgressUpdate {
}
