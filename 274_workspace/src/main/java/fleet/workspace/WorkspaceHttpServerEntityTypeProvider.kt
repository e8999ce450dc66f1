package fleet.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Be very careful on adding new EntityType here.
 */
object WorkspaceHttpServerEntityTypeProvider : EntityTypeProvider {
  /**
   * Only ServerEndpointEntity is exposed through this provider; any type added to this list
   * becomes visible to the workspace HTTP server.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ServerEndpointEntity
  )
}
