package fleet.ai.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

/**
 * Entity to keep persistent data on whether a particular announcement has happened.
 */
internal data class AiAnnouncementHappened(override val eid: EID) : Entity {
  /**
   * Durable entity type, so the marker entity persists across sessions rather than living only in
   * memory.
   */
  companion object : DurableEntityType<AiAnnouncementHappened>(AiAnnouncementHappened::class, ::AiAnnouncementHappened)
}
