/*
 * Defines a rhizomedb entity pairing an EventLogGroup factory with a FusApiKind, both read through
 * attribute delegates.
 */
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.connectors.fus.FusApiKind

data class EventLogGroupEntity(override val eid: Int) : Entity {
  val groupFn: () -> EventLogGroup by GroupFnAttr
  val kind: FusApiKind by KindAttr

  companion object : EntityType<EventLogGroupEntity>(EventLogGroupEntity::class, ::EventLogGroupEntity) {
    /**
     * Registered without a serializer, unlike KindAttr, so it holds the function value itself.
     */
    val GroupFnAttr: Attributes<EventLogGroupEntity>.Required<() -> EventLogGroup> = requiredTransient("groupFn")
    /**
     * Indexed, so entities can be queried by kind.
     */
    val KindAttr = requiredValue("kind", FusApiKind.serializer(), Indexing.INDEXED)
  }
}
