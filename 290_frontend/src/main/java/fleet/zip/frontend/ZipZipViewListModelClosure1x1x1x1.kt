/*
 * Builds a new ListState from null and an empty persistent hash set on each call.
 */
package fleet.zip.frontend

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.ui.components.list.ListState

internal object ZipZipViewListModelClosure1x1x1x1 : () -> ListState {
  override fun invoke(): ListState {
    return ListState(null, persistentHashSetOf())
  }
}
