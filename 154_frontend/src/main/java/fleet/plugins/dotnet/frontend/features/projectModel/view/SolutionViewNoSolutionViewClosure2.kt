/*
 * Renders, as a composable, one large button that triggers the ShowSolutionSelector action, with
 * the action's shortcut hint shown inline beside the label.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.largeButtonStyle
import fleet.frontend.ui.components.ShortcutHintPosition
import fleet.frontend.ui.components.actionButton
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import elnovia.ElnoviaContext

internal object SolutionViewNoSolutionViewClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    // The action is passed by id rather than as a callback, so whatever is registered under
    // ShowSolutionSelector decides what pressing the button does.
    ctx.actionButton(action = DotnetActionId.ShowSolutionSelector.id, text = "Open…", style = ctx.largeButtonStyle(), shortcutHintPosition = ShortcutHintPosition.Inline)
  }
}
