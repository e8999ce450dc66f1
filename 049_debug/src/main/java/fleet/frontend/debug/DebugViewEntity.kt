/*
 * Declares a database entity that holds the debug view's UI state. It has two required attributes
 * declared with requiredTransient: a list state for processes and a tree state for threads.
 * Delegated properties read them from the entity.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.components.TreeState
import elnovia.ui.components.list.ListState

data class DebugViewEntity(override val eid: Int) : Entity {
  companion object : EntityType<DebugViewEntity>(DebugViewEntity::class, ::DebugViewEntity) {
    val ProcessesListStateAttr: Required<ListState> = requiredTransient("processesListState")
    /**
     * Each JvmName getter returns the same attribute object as its uppercase field under a
     * lower-camel name.
     */
    @get:JvmName("processesListStateAttr") val processesListStateAttr get() = ProcessesListStateAttr
    val ThreadsTreeStateAttr: Required<TreeState> = requiredTransient("threadsTreeState")
    @get:JvmName("threadsTreeStateAttr") val threadsTreeStateAttr get() = ThreadsTreeStateAttr
  }
  val processesListState: ListState by ProcessesListStateAttr
  val threadsTreeState: TreeState by ThreadsTreeStateAttr
}
