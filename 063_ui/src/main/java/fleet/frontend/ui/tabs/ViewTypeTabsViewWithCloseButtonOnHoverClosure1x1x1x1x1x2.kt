package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import elnovia.ElnoviaContext

/** Tooltip of a tab icon that closes the tab on a modifier click: the modifier key, then the text. */
internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x2(
  private val tooltipText: String?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.Row(
      verticalAlignment = Alignment.CenterVertically,
      content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x2x1(tooltipText),
    )
  }
}
