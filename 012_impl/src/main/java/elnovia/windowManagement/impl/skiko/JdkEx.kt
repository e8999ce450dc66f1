/*
 * Reads JetBrains Runtime extras through the nullable reflective handles in JbrMethods and
 * JbrConstants. When a handle is absent, each member falls back instead of failing: system
 * shortcuts become an empty list, theme setting is skipped, and the window manager name is null.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import java.awt.AWTKeyStroke

import javax.swing.RootPaneContainer

import elnovia.windowManagement.api.Theme
import elnovia.windowManagement.extensions.Themes

object JdkEx {
  val systemShortcuts: List<AWTKeyStroke>
    get() = JbrMethods.GET_SYSTEM_SHORTCUTS?.invoke(null) as List<AWTKeyStroke>? ?: emptyList()

  fun setWindowTheme(window: RootPaneContainer, themeKind: Theme) {
    if (Os.isMac && JbrConstants.CLIENT_PROPERTY_WINDOW_APPEARANCE != null) {
      // Light maps to Aqua, dark maps to DarkAqua, and any other theme maps to "system".
      val appearanceName =
        if (themeKind == Themes.light) "NSAppearanceNameAqua"
        else if (themeKind == Themes.dark) "NSAppearanceNameDarkAqua"
        else "system"

      window.rootPane.putClientProperty(JbrConstants.CLIENT_PROPERTY_WINDOW_APPEARANCE!!.get(null), appearanceName)
    }
  }

  /**
   * This is computed once and only on Linux. Each step of the reflective chain can return null,
   * and any null ends the lookup with a null name.
   */
  val windowManagerName: String? by lazy {
    if (Os.type == Os.Type.Linux) {
      val xwm = JbrMethods.GET_WINDOW_MANAGER?.invoke(null) ?: return@lazy null
      val xNetProtocol = JbrMethods.GET_X_NET_PROTOCOL?.invoke(xwm) ?: return@lazy null
      JbrMethods.GET_X_NET_WINDOW_MANAGER_NAME?.invoke(xNetProtocol) as String?
    }
    else null
  }
}
