/*
 * Exposes ContainerFSViewTool as the only entity type this rhizomedb EntityTypeProvider object
 * returns.
 */
package fleet.docker.frontend.containers.fsview

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ContainerFSViewToolEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ContainerFSViewTool
    )
  }
}
