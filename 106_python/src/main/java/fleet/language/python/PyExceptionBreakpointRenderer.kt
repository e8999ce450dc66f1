/*
 * Builds the settings panel for Python exception breakpoints, listed under the "Python" group. It
 * shows three checkboxes, one for each activation flag of a PyExceptionBreakpoint. Each checkbox
 * shows the value read from the breakpoint when settingsView is called. Clicking a checkbox sends
 * updateBreakpoint a function that copies the breakpoint with that one flag flipped.
 * updateBreakpoint then applies the change through the Python plugin's scope.
 */
package fleet.language.python

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.updateBreakpointData
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.debug.ExceptionBreakpointRenderer
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.PyExceptionBreakpoint

internal class PyExceptionBreakpointRenderer : ExceptionBreakpointRenderer() {
  override val groupTitle: String
    get() = "Python"

  override fun settingsView(breakpointEntity: DebugBreakpointEntity): (@Composable RowScope.() -> Unit)? {
    // Any breakpoint that is not a PyExceptionBreakpoint gets null, so no settings view is shown
    // for it.
    val pyBreakpoint = (breakpointEntity.debugBreakpoint.unwrap() as? PyExceptionBreakpoint) ?: return null

    return {
      Column {
        UiText("Activation policy", style = TextStyleKeys.header3)
        Spacer(Modifier.height(6.dp))
        val onTermination = pyBreakpoint.onTermination
        Checkbox(onTermination, { updateBreakpoint(breakpointEntity) {
          // The flag is read from the breakpoint passed to the update function, not from the
          // captured pyBreakpoint, so the negation applies to whatever value is stored at update
          // time.
          val bp = it as PyExceptionBreakpoint
          bp.copy(onTermination = !bp.onTermination)
        } }, "On termination")
        Spacer(Modifier.height(2.dp))
        val onRaise = pyBreakpoint.onRaise
        Checkbox(onRaise, { updateBreakpoint(breakpointEntity) {
          val bp = it as PyExceptionBreakpoint
          bp.copy(onRaise = !bp.onRaise)
        } }, "On raise")
        Spacer(Modifier.height(2.dp))
        val ignoreLibraryFiles = pyBreakpoint.ignoreLibraryFiles
        Checkbox(ignoreLibraryFiles, { updateBreakpoint(breakpointEntity) {
          val bp = it as PyExceptionBreakpoint
          bp.copy(ignoreLibraryFiles = !bp.ignoreLibraryFiles)
        } }, "Ignore library files")
      }
    }
  }

  /**
   * f maps the stored breakpoint to its replacement. It runs inside changeAsync on the Python
   * plugin's scope, which wraps updateBreakpointData for this entity.
   */
  private fun updateBreakpoint(breakpointEntity: DebugBreakpointEntity, f: (FleetBreakpoint) -> FleetBreakpoint) {
    val plugin = findPluginScope(PythonPlugin)
    plugin.changeAsync {
      updateBreakpointData(breakpointEntity, f)
    }
  }
}
