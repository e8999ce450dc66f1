/*
 * Entity holding a transient factory function that creates TerminalFoldProcessor instances, read
 * through the delegated factory property.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.run.api.terminal.TerminalFoldProcessor

internal data class TerminalFoldFactoryEntity(override val eid: EID) : Entity {

  companion object : EntityType<TerminalFoldFactoryEntity>(TerminalFoldFactoryEntity::class, ::TerminalFoldFactoryEntity) {
    val FactoryAttr = requiredTransient<() -> TerminalFoldProcessor>("factory")
    /**
     * Exposes the same attribute under the JVM getter name factoryAttr.
     */
    @get:JvmName("factoryAttr") val factoryAttr get() = FactoryAttr
  }

  val factory: () -> TerminalFoldProcessor by FactoryAttr
}
