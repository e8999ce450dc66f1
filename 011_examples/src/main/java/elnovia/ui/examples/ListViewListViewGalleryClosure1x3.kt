package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.withModifier

/**
 * The 10000-row list with the default speed search: typing filters the rows by their text to
 * match (the row index), and confirming prints the chosen items.
 */
internal object ListViewListViewGalleryClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(nr: ElnoviaContext) {
    with(nr) {
      // The fixed 300dp height bounds the list, so only visible rows of the 10000 are rendered.
      withModifier(Modifier.height(300.dp)) {
        val model = listModel(
          10000,
          options = ListViewOptions(speedSearchOptions = SpeedSearchOptions.Default()),
          onConfirm = ListViewListViewGalleryClosure1x3x1x1,
          itemAt = ListViewListViewGalleryClosure1x3x1x2,
        )
        listView(model, autoFocus = true)
      }
    }
  }
}
