package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import fleet.frontend.layout.ViewHeaderState
import elnovia.ElnoviaContext

/** The caller's tab title content, drawn with the header style and state of the tab. */
internal class ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x1x1x1(
  private val builder: @Composable ElnoviaContext.(ViewHeaderStyle, ViewHeaderState) -> Unit,
  private val style: ViewHeaderStyle,
  private val state: ViewHeaderState,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.builder(style, state)
  }
}
