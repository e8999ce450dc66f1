/*
 * Stores a terminal markup processor as a required transient attribute of a database entity.
 * Callers read it back through the processor property.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.api.terminal.TerminalMarkupProcessor

data class TerminalMarkupFactoryEntity(override val eid: Int) : Entity {
  companion object : EntityType<TerminalMarkupFactoryEntity>(TerminalMarkupFactoryEntity::class, ::TerminalMarkupFactoryEntity) {
    val ProcessorAttr = requiredTransient<TerminalMarkupProcessor>("processor")

    /**
     * The JvmName gives Java callers a lower-camel getter for the same attribute.
     */
    @get:JvmName("processorAttr") val processorAttr get() = ProcessorAttr
  }

  val processor by ProcessorAttr
}
