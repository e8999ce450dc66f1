/*
 * Passes the list's last-item render callback on only while the result reports that it has more
 * items.
 */
package fleet.frontend.code.symbols

import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

internal class GotoEverywhereProviderResultContentClosure1x6(private val result: GotoEverywhereResult,
                                                            private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) : (ListModel<*>, ListActions<*>) -> Unit {
  override fun invoke(model: ListModel<*>, actions: ListActions<*>) {
    // When hasMore is false, the caller's onRenderLastItem is never invoked, even when the last
    // row is rendered.
    if (result.hasMore) {
      onRenderLastItem(model, actions)
    }
  }
}
