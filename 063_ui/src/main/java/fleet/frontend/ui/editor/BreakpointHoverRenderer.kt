/*
 * Provides the gutter hover widget that shows the breakpoint icon and, on click, toggles a
 * breakpoint on the hovered line by performing the ToggleBreakpoint debug action.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.onClick
import androidx.compose.ui.Modifier

import fleet.compose.theme.ActionContextCollector
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.triggers.DebugActionIds

import elnovia.model.performAction
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal object BreakpointHoverRenderer : GutterHoverWidget {
  override val hoverWidgetIcon: ThemeKey<String> = IconKeys.Breakpoints.breakpoint

  override fun Modifier.modifier(lineNumber: Long, actionContextCollector: ActionContextCollector): Modifier =
    onClick {
      // The handler scope is built from the collector with a mouse-event initiator, and it
      // supplies the actionContext extended below.
      with(HandlerScope(actionContextCollector, Initiator.MouseEvent)) {
        // The Long line number is narrowed with toInt because the debug line-number key is filled
        // with an Int.
        performAction(actionContext.put(DebugDataKeys.lineNumber, lineNumber.toInt()), DebugActionIds.ToggleBreakpoint.id)
      }
    }
}
