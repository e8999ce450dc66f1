/*
 * Supplies a "Details" link for a failure banner as a composable over an ElnoviaContext. Clicking
 * it performs OpenComposePreviewOutputActionId through the click handler's actionContext.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.ui.text.Link

// Link that opens the compose preview output.
internal object ComposePreviewBannersProcessFailureBannerClosure2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Link(
      text = "Details",
      onClick = {
        actionContext.performAction(OpenComposePreviewOutputActionId)
      },
    )
  }
}
