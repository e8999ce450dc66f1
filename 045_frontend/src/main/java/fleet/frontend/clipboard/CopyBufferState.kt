package fleet.frontend.clipboard

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * The state of the editor's copy buffer, one entity at most; its type is made known to the database by
 * [CopyBufferStateEntityTypeProvider].
 */
data class CopyBufferState(override val eid: EID) : Entity {
  companion object : EntityType<CopyBufferState>(CopyBufferState::class, ::CopyBufferState)
}
