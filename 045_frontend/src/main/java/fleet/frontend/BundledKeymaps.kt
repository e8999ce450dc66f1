/*
 * Registry of the three bundled keymaps; only Visual Studio is restricted, to Windows.
 */
package fleet.frontend

import fleet.frontend.keymap.KeymapOS

object BundledKeymaps {
  private val FLEET = BundledKeymap("fleet", "Fleet")
  private val INTELLIJ_IDEA = BundledKeymap("intellij", "IntelliJ IDEA")
  private val VISUAL_STUDIO = BundledKeymap("visual-studio", "Visual Studio", setOf(KeymapOS.WINDOWS))

  val ALL = setOf(FLEET, INTELLIJ_IDEA, VISUAL_STUDIO)

  /**
   * This is computed once and returns a List; for example, when CURRENT_OS is LINUX, the Visual
   * Studio keymap is dropped.
   */
  val ALL_SUPPORTED = ALL.filter { it.isSupported() }

  private fun BundledKeymap.isSupported(): Boolean {
    return supportedOS.contains(CURRENT_OS)
  }
}
