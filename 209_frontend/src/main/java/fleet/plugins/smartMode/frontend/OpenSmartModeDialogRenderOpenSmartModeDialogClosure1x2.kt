/*
 * Lays out the dialog's button row. Each button completes the entity's deferred with a result and
 * then closes the dialog, so whoever awaits the deferred gets the user's choice. The Docker button
 * is shown only when Docker smart mode is available. The confirm button holds the focus requester
 * and reads the shared checkbox cell to pick between the two smart-mode results.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.StateCell
import elnovia.model.performAction

internal class OpenSmartModeDialogRenderOpenSmartModeDialogClosure1x2(
  private val entity: OpenSmartModeDialogEntity,
  private val confirmFocusRequester: FocusRequester,
  private val checkboxState: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      Button(
        text = "Preview",
        style = largeButtonStyle(),
        onClick = {
          entity.deferred.complete(OpenSmartModeDialogResult.DumbMode)
          actionContext.performAction(closeDialogAction)
        },
      )

      if (aiSmartModeInDockerAvailable()) {
        // Completes the deferred with DumbMode first. It then passes the dialog's file address to
        // the workspace-in-Docker action before closing.
        Button(
          text = "Open in Docker",
          style = largeButtonStyle(),
          onClick = {
            entity.deferred.complete(OpenSmartModeDialogResult.DumbMode)
            actionContext.put(
              AiFrontendDataKeys.workspaceInDockerProjectDir,
              entity.fileAddress,
            ).performAction(AiFrontendActionIds.workspaceInDocker.id)
            actionContext.performAction(closeDialogAction)
          },
        )
      }

      // Confirm button; the focus requester lets the caller move focus onto it.
      Button(
        modifier = Modifier.focusRequester(confirmFocusRequester),
        text = "Trust and Open",
        style = largePrimaryButtonStyle(),
        onClick = {
          if (read(checkboxState)) {
            entity.deferred.complete(OpenSmartModeDialogResult.SmartModeParent)
          } else {
            entity.deferred.complete(OpenSmartModeDialogResult.SmartMode)
          }
          actionContext.performAction(closeDialogAction)
        },
      )
    }
  }
}
