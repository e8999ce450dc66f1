package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint

import elnovia.model.ThemeKey

interface BreakpointRenderer {
  val groupTitle: String

  fun getTitle(breakpoint: FleetBreakpoint): String

  fun getTitleColor(breakpoint: FleetBreakpoint): ThemeKey<Color>? = null

  fun getTailText(breakpoint: FleetBreakpoint): String? = null

  /**
   * The registered flag lets one breakpoint show different icons; returning null leaves the icon
   * choice to the caller.
   */
  fun getIcon(breakpoint: FleetBreakpoint, registered: Boolean): ThemeKey<String>? = null

  /**
   * Null means this breakpoint has no settings row to show.
   */
  fun settingsView(breakpointEntity: DebugBreakpointEntity): (@Composable RowScope.() -> Unit)? = null
}
