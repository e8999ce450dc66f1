package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable

import fleet.compose.theme.launchOnce
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel

/**
 * One cell per matching entry; the whole list of rows is kept so the cell can tell if it is last.
 */
internal class GotoItemCell(
  private val items: List<GotoRunConfigItem>,
  private val presentation: String,
  private val provider: GotoRunConfigProvider,
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  private val modelRef: AtomicReference<ListModel<*>?>,
) : @Composable (ElnoviaContext, ListItemOpts, Int) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts, idx: Int) {
    // idx counts the rows of the whole list, separators included, so only its final row fires.
    if (idx == items.size - 1) {
      // launchOnce keeps the callback from repeating when the same cell is rendered again.
      context.launchOnce(GotoLastItemRender(onRenderLastItem, modelRef))
    }
    context.gotoPanelListCell(
      presentation,
      provider.icon,
      opts = opts,
    )
  }
}
