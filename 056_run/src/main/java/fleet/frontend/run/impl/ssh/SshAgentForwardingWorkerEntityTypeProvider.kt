/*
 * Gives rhizomedb a one-item list of entity types, SshAgentLocalKeysAddedEntity; the provider is
 * internal to its module.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SshAgentForwardingWorkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      SshAgentLocalKeysAddedEntity,
    )
  }
}
