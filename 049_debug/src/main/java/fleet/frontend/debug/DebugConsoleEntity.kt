/*
 * Declares a database entity for the debug console, identified only by eid, whose listState
 * property reads a required transient ListState attribute.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ui.components.list.ListState

internal data class DebugConsoleEntity(
  override val eid: Int,
) : Entity {
  companion object : EntityType<DebugConsoleEntity>(DebugConsoleEntity::class, ::DebugConsoleEntity) {
    val ListStateAttr: Required<ListState> = requiredTransient("listState")
    /**
     * Exposes the same attribute through a JVM getter named listStateAttr.
     */
    @get:JvmName("listStateAttr") val listStateAttr get() = ListStateAttr
  }

  val listState: ListState by ListStateAttr
}
