package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.withModifier

/**
 * The 10000-row list with a custom speed search: the example owns the search's active flag and
 * its typed text, and shows both above the list, which reads and writes them.
 */
internal object ListViewListViewGalleryClosure1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(nr: ElnoviaContext) {
    with(nr) {
      val isActive = state { false }
      val textInputState = state { TextInputData() }
      Column {
        UiText("Speed search active: ${read(isActive)}, query: \"${read(textInputState).content}\"")
        withModifier(Modifier.height(300.dp)) {
          val model = listModel(
            10000,
            options = ListViewOptions(speedSearchOptions = SpeedSearchOptions.Custom(isActive, textInputState)),
            onConfirm = ListViewListViewGalleryClosure1x3x1x1,
            itemAt = ListViewListViewGalleryClosure1x3x1x2,
          )
          listView(model, autoFocus = true)
        }
      }
    }
  }
}
