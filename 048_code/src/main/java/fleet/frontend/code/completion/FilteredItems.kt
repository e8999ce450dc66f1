/*
 * Pairs sorted completion items with a persistent map from UID to item, for lookup by id.
 */
package fleet.frontend.code.completion

import fleet.util.SortedSet
import fleet.util.UID
import kotlinx.collections.immutable.PersistentMap

data class FilteredItems(val items: SortedSet<AdjustedCompletionItem>,
                                  val index: PersistentMap<UID, AdjustedCompletionItem>)
