/*
 * Composable lambda taking an ElnoviaContext that draws a ghost button with the small close icon;
 * clicking it performs CommonTrigger.Cancel through actionContext.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

/**
 * buttonStyle is passed to the button unchanged.
 */
internal class WorkspaceSearchWorkspaceSearchInputViewClosure1x4(
  private val buttonStyle: ButtonStyle
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.GhostButton(
      iconName = IconKeys.closeSmall,
      buttonStyle= buttonStyle,
      onClick = { actionContext.performAction(CommonTrigger.Cancel) }
    )
  }
}
