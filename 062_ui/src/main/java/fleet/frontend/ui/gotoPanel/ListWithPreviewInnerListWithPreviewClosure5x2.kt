/*
 * Wraps a list item renderer so that it detects when the last item is rendered. When an
 * onRenderLastItem callback exists and the item's key matches the key of the final element, it
 * launches a closure carrying that callback and the shared list model reference. It then always
 * delegates to itemContent.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.launchOnce
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel

internal class ListWithPreviewInnerListWithPreviewClosure5x2<T : Any>(
  private val onRenderLastItem: ((model: ListModel<T>, actions: ListActions<T>) -> Unit)?,
  private val keyFn: ElnoviaContext.(T) -> Any?,
  private val items: List<T>,
  private val itemContent: @Composable ElnoviaContext.(item: T, opts: ListItemOpts) -> Unit,
  private val listModel: AtomicReference<ListModel<T>?>,
) : @Composable (ElnoviaContext, item: T, opts: ListItemOpts) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, item: T, opts: ListItemOpts): Unit {
    if (onRenderLastItem != null) {
      // Items are matched by key, not by identity, so any item sharing the last item's key also
      // counts. The items list must be non-empty, because last() throws on an empty list.
      val isLastItem = keyFn(context, item) == keyFn(context, items.last())
      if (isLastItem) {
        context.launchOnce(ListWithPreviewInnerListWithPreviewClosure5x2x1(onRenderLastItem, listModel))
      }
    }

    // The item is rendered whether or not the last-item hook ran.
    itemContent(context, item, opts)
  }
}
