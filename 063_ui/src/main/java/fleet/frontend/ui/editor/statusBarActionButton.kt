package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle

import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.model.performAction

/**
 * A flat status bar button showing [presentation]; a click performs [trigger] in the button's
 * action context.
 */
@Composable
internal fun RowScope.statusBarActionButton(presentation: String, trigger: Trigger) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  context.Button(text = presentation, style = ghostButtonStyle(), onClick = { actionContext.performAction(trigger) })
}
