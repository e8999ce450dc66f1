/*
 * Creates a new DebugConsoleEntity inside a database change and sets its list state to a ListState
 * built from null and an empty persistent hash set.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ui.components.list.ListState

internal object RegisterDebugConsoleEntityCreator : (ChangeScope) -> DebugConsoleEntity {
  override fun invoke(changeScope: ChangeScope): DebugConsoleEntity = changeScope.new(DebugConsoleEntity) { entity ->
    entity[DebugConsoleEntity.listStateAttr] = ListState(null, persistentHashSetOf())
  }
}
