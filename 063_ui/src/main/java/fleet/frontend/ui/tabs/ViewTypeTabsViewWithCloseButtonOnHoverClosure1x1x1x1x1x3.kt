package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/** The tab icon, drawn by the latest icon renderer of the tab (nothing when it has none). */
internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x3(
  private val renderer: State<(@Composable ElnoviaContext.() -> Unit)?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    renderer.value?.invoke(context)
  }
}
