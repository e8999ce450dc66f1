/*
 * Supplies a fresh initial list state, built from null and a new empty persistent hash set.
 */
package fleet.plugins.keymap.frontend

import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ui.components.list.ListState

internal object KeymapTabEntityKeymapViewListStateClosure : () -> ListState {
  override fun invoke(): ListState {
    return ListState(null, persistentHashSetOf())
  }
}
