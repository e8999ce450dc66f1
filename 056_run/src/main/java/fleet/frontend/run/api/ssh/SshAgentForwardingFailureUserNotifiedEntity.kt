/*
 * Defines a database entity type whose only data is a required host id, stored as an indexed
 * attribute and exposed through a delegated property.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.HostId

internal data class SshAgentForwardingFailureUserNotifiedEntity(override val eid: EID) : Entity {
  companion object : EntityType<SshAgentForwardingFailureUserNotifiedEntity>(
    SshAgentForwardingFailureUserNotifiedEntity::class,
    ::SshAgentForwardingFailureUserNotifiedEntity,
  ) {
    /**
     * Indexing lets entities be looked up by their host id value.
     */
    val ServingHostIdAttr = requiredValue("servingHostId", HostId.serializer(), Indexing.INDEXED)
  }

  val servingHostId: HostId by ServingHostIdAttr
}
