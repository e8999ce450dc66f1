/*
 * Each call builds a new list state from null and an empty persistent hash set.
 */
package fleet.frontend.code.daemon.ui

import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ui.components.list.ListState

internal object AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x2 : () -> ListState {
  override fun invoke() = ListState(null, persistentHashSetOf())
}
