/*
 * Renders the given text as a small link in the theme's primary text color. Clicking it performs
 * the ToggleQuickFixesPreview common trigger.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.text.Link

internal class AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1x1(
  private val text: String,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    context.Link(
      text = text,
      style = TextStyleKeys.small,
      color = context.getTheme().get(ThemeKeys.textPrimary),
      onClick = { actionContext.performAction(CommonTrigger.ToggleQuickFixesPreview) },
    )
  }
}
