package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Propagate
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.events.HandlerScope

/**
 * A list of [itemCount] rows built by [itemContent] and shown with [opts]; choosing rows runs [onSelectIndex] on
 * their items, and its answer says whether it took the event. The arguments after [itemCount] go by name ([noClash]
 * is never passed).
 */
@Composable
fun <T> ElnoviaContext.listModel(
  itemCount: Int,
  vararg noClash: Unit,
  opts: ListViewOptions = ListViewOptions(),
  onSelectIndex: (HandlerScope.(List<T>) -> Propagate)? = null,
  itemContent: ReadScope.(Int) -> ListItem<T>,
): ListModel<T> = listModel(itemCount, defaultListState(), opts, onConfirm = onSelectIndex, item = itemContent)

/**
 * Options of a list that shows its scrollbar when [displayScrollbar] (on hover) and pads its rows with
 * [contentPadding]. A list always scrolls its rows itself here, so [scrollable] must be true (a list as tall as its
 * rows is drawn with InnerList(scrollable = false)).
 */
fun ListViewOptions(
  displayScrollbar: Boolean,
  vararg noClash: Unit,
  scrollable: Boolean = true,
  contentPadding: PaddingValues = PaddingValues(0.dp),
): ListViewOptions {
  require(scrollable) { "these list options always scroll their rows" }
  return ListViewOptions(
    scrollBarVisibility = if (displayScrollbar) ScrollBarVisibility.SHOW_ON_HOVER else ScrollBarVisibility.NEVER_VISIBLE,
    contentPadding = contentPadding,
  )
}
