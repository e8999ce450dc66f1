/*
 * Forwards a last-item render event to onRenderLastItem only when the captured result reports
 * hasMore; otherwise the event is dropped.
 */
package fleet.frontend.code.symbols

import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

internal class GotoSymbolSymbolListClosure1x3(
  private val result: GotoSymbolResult,
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
) : (ListModel<*>, ListActions<*>) -> Unit {
  override fun invoke(model: ListModel<*>, actions: ListActions<*>) {
    if (result.hasMore) {
      onRenderLastItem(model, actions)
    }
  }
}
