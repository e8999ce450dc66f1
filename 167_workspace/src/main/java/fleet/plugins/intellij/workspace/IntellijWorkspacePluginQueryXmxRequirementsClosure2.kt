/*
 * Adds 850 to a requirement, capped at maxMemoryMbLazy.
 */
package fleet.plugins.intellij.workspace

internal object IntellijWorkspacePluginQueryXmxRequirementsClosure2 : (Int) -> Int {
  /**
   * Example: 1000 gives 1850, unless the cap is lower.
   */
  override fun invoke(it: Int): Int = (850 + it).coerceAtMost(maxMemoryMbLazy)
}
