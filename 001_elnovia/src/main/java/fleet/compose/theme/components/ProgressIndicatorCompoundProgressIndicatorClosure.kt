/*
 * Function object that returns an empty persistent hash map of compound child states, keyed by any
 * value, each time it is invoked.
 */
package fleet.compose.theme.components

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

internal object ProgressIndicatorCompoundProgressIndicatorClosure: () -> PersistentMap<Any, CompoundProgressIndicator.ChildState> {
  override fun invoke(): PersistentMap<Any, CompoundProgressIndicator.ChildState> {
    return persistentHashMapOf()
  }
}
