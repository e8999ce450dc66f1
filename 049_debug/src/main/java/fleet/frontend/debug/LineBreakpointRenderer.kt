/*
 * Renders line breakpoints in a "Breakpoints" group, giving an icon by state, a file-and-line
 * title and a relative-path tail text.
 */
package fleet.frontend.debug

import fleet.api.name
import fleet.common.fs.relativePath
import fleet.frontend.icons.IconKeys
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint
import elnovia.model.ThemeKey

class LineBreakpointRenderer : BreakpointRenderer {
  override val groupTitle: String = "Breakpoints"

  override fun getIcon(breakpoint: FleetBreakpoint, registered: Boolean): ThemeKey<String> {
    // Only a breakpoint that is both enabled and registered gets the active icon.
    return if (breakpoint.enabled && registered) IconKeys.Breakpoints.breakpoint
    else IconKeys.Breakpoints.breakpointInactive
  }

  override fun getTitle(breakpoint: FleetBreakpoint): String {
    // The cast throws ClassCastException for any breakpoint that is not a LineBreakpoint.
    val lineBreakpoint = breakpoint as LineBreakpoint
    return lineBreakpoint.file.name + ":" + (lineBreakpoint.line + 1)
  }

  override fun getTailText(breakpoint: FleetBreakpoint): String? {
    val lineBreakpoint = breakpoint as LineBreakpoint
    // Gives null when relativePath does; otherwise joins the segments with joinToString's default
    // ", " separator.
    return lineBreakpoint.file.relativePath(isWeak = false)?.joinToString()
  }
}
