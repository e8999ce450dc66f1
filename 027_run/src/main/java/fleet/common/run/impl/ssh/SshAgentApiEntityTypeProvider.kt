/*
 * Lists SshAgentForwardingEntity as the only entity type this provider contributes to rhizomedb.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object SshAgentApiEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(SshAgentForwardingEntity)
}
