/*
 * Declares a rhizomedb entity that carries only its EID; its companion object is the durable
 * entity type, built from the class and its constructor.
 */
package fleet.plugins.lightweightIndexer.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class LightweightIndexerState(override val eid: EID) : Entity {
  companion object : DurableEntityType<LightweightIndexerState>(LightweightIndexerState::class, ::LightweightIndexerState)
}
