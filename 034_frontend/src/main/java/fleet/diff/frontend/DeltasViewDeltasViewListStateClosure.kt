/*
 * Supplies a fresh list state on each call, with a null first argument and an empty persistent
 * hash set.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ui.components.list.ListState

internal object DeltasViewDeltasViewListStateClosure : () -> ListState {
  override fun invoke(): ListState {
    return ListState(null, persistentHashSetOf())
  }
}
