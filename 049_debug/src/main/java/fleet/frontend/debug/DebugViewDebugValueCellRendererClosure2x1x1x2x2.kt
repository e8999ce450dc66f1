/*
 * Shows a debug variable action as a clickable link. A click starts a saga bound to the variable
 * entity. The saga creates a temporary action entity in shared state and waits, with a timeout,
 * for either the full value text or a source location. It then either opens the value popup or
 * navigates to the location in the last focused window. Finally it deletes the action entity.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.protocol.debug.DebugVariableAction
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.text.Link

internal class DebugViewDebugValueCellRendererClosure2x1x1x2x2(
  private val runAction: DebugVariableAction.RunDebugVariableAction,
  private val pluginScope: PluginScope,
  private val entity: DebugVariableEntity,
  private val fullDebugValueState: StateCell<String?>,
  private val popupIsShown: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    // Strips a leading three-dot prefix, then a single ellipsis character. For example, "...Show"
    // becomes "Show".
    val linkText = runAction.linkText.removePrefix("...").removePrefix("…")
    with(elnoviaContext) {
      Link(linkText) {
        pluginScope.saga(entity) {
          // A temporary action entity is created to request the value or location, and deleted afterwards
          val action: DebugVariableEntityAction = change {
            shared {
              new_(DebugVariableEntityAction) {
                it.set(DebugVariableEntityAction.variableAttr, entity)
              }
            }
          }
          if (runAction.showValuePopup) {
            // A null result means the wait timed out, and no popup opens.
            val fullText = waitForNotNullWithTimeoutOrNull(f = DebugViewDebugValueCellRendererClosure2x1x1x2x2x1x1x1(action))
            if (fullText != null) {
              // The text is stored before the popup flag is raised, so the popup has its content
              // when shown.
              fullDebugValueState.update(DebugViewDebugValueCellRendererClosure2x1x1x2x2x1x1x2x1(fullText))
              popupIsShown.update { true }
            }
          } else {
            val location = waitForNotNullWithTimeoutOrNull { action.location }
            if (location != null) {
              val focusedWindow = lastFocusedWindow()
              navigate(location, ShowOpts(requestFocus = true, scrollToLocation = true, window = focusedWindow))
            }
          }
          // Runs after either branch, including when the wait timed out.
          change { shared { delete(action) } }
        }
      }
    }
  }
}
