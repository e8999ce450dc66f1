/*
 * Database entity that holds a factory building an Action from a TerminalContext; the factory is
 * read through the required transient FactoryAttr attribute.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.Action

data class TerminalMenuActionEntity(override val eid: Int) : Entity {
  val factory: (TerminalContext) -> Action by FactoryAttr
  
  companion object : EntityType<TerminalMenuActionEntity>(TerminalMenuActionEntity::class, ::TerminalMenuActionEntity) {
    val FactoryAttr = requiredTransient<(TerminalContext) -> Action>("factory")
    @get:JvmName("factoryAttr") val factoryAttr get() = FactoryAttr
  }
}
