/*
 * Wraps an item renderer so it can fire a callback when the last list item renders. Each call
 * compares the item's key with the last item's key; on a match it launches a closure holding the
 * callback and the shared list model reference, then renders the item.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.launchOnce

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel

import java.util.concurrent.atomic.AtomicReference

internal class ListWithPreviewInnerListWithPreviewClosure5x2(
  private val onRenderLastItem: ((ListModel<*>, ListActions<*>) -> Unit)?,
  private val keyFn: (ElnoviaContext, Any?) -> Any?,
  private val items: List<Any?>,
  val itemContent: (ElnoviaContext, Any?, ListItemOpts) -> Unit,
  private val listModelRef: AtomicReference<ListModel<*>?>,
) : @Composable (ElnoviaContext, Any?, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(scope: ElnoviaContext, item: Any?, opts: ListItemOpts) {
    // With a null callback, short-circuiting skips both keyFn calls; otherwise items must be
    // non-empty, since last() throws on an empty list.
    if (
      onRenderLastItem != null &&
      keyFn(scope, item) == keyFn(scope, items.last())
    ) {
      scope.launchOnce(ListWithPreviewInnerListWithPreviewClosure5x2x1(onRenderLastItem, listModelRef))
    }
    // Runs for every item, matched or not.
    itemContent(scope, item, opts)
  }
}
