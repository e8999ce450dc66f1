/*
 * Durable entity type, identified only by its EID, that carries run output; its companion
 * registers the class and constructor.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EID
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType

data class LogcatOutput(override val eid: EID) : EntityWithOutput {
  companion object : DurableEntityType<LogcatOutput>(LogcatOutput::class, ::LogcatOutput) {

  }
}
