/*
 * Half of system memory, clamped to 4096..16384.
 */
package fleet.plugins.intellij.workspace

internal object IntellijWorkspacePluginMaxMemoryMbLazyClosure2 : () -> Int {
  /**
   * Example: 8000 gives 4096, 64000 gives 16384.
   */
  override fun invoke(): Int = (systemMemoryMbLazy / 2)
    .coerceIn(4096, 1024 * 16)
}
