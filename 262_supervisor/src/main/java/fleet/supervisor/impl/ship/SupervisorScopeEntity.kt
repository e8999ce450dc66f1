/*
 * Keeps the supervisor's HandleScope on an entity as a transient attribute. The companion exposes
 * it a second time under the JVM getter name handleScopeAttr, because the HandleScope and
 * handleScope getters would otherwise share a JVM name.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.util.async.HandleScope

/**
 * Entity that holds the supervisor's [HandleScope].
 */
data class SupervisorScopeEntity(override val eid: EID) : Entity {
  companion object : EntityType<SupervisorScopeEntity>(SupervisorScopeEntity::class, ::SupervisorScopeEntity) {
    val HandleScope = requiredTransient<HandleScope>("handleScope")

    @get:JvmName("handleScopeAttr") val handleScope get() = HandleScope
  }

  val handleScope: HandleScope by HandleScope
}
