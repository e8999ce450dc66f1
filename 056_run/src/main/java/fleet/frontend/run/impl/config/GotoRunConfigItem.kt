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

    override fun listItem(idx: Int): ListItem<Any> =
      ListItem<Any>(item, item) { opts ->
        renderFn(opts, idx)
      }
  }

  data object Separator : GotoRunConfigItem {
    override fun listItem(idx: Int): ListItem<Any> =
      ListItem<Any>(Any(), this, GotoRunItemSeparatorHeightKey, false, null) {
        gotoPanelResultListSeparator()
      }
  }

  /** The row at [idx]; its item is what the confirm handler receives (a real entry's value, or the separator). */
  fun listItem(idx: Int): ListItem<Any>
}
