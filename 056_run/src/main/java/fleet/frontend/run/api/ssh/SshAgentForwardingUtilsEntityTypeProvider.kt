/*
 * Lists both SSH agent forwarding entity types so rhizomedb can register them through its
 * EntityTypeProvider hook.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SshAgentForwardingUtilsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    SshAgentForwardingFailureUserNotifiedEntity,
    ForwardSshAgentConfigEntity,
  )
}
