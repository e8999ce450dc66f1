package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable
import fleet.frontend.run.impl.GotoRunItemSeparatorHeightKey
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts

/**
 * Rows of the run configuration panel: real entries or visual separators.
 */
sealed interface GotoRunConfigItem {

  class Item<T : Any>(
    val item: T,
    private val renderFn: @Composable ElnoviaContext.(ListItemOpts, Int) -> Unit,
  ) : GotoRunConfigItem {

    override fun listItem(idx: Int): ListItem<*> =
      ListItem(item, item) { opts ->
        renderFn(opts, idx)
      }
  }

  data object Separator : GotoRunConfigItem {
    override fun listItem(idx: Int): ListItem<*> =
      ListItem(Any(), this, GotoRunItemSeparatorHeightKey, false, null) {
        gotoPanelResultListSeparator()
      }
  }

  fun listItem(idx: Int): ListItem<*>
}
