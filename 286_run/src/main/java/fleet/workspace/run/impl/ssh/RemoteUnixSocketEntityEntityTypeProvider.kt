package fleet.workspace.run.impl.ssh

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RemoteUnixSocketEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new one-element list on every read.
   */
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(RemoteUnixSocketEntity)
}
