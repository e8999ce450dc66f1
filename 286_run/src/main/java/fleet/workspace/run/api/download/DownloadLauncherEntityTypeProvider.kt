/*
 * Reports DownloadLauncher as the only entity type in the one-element list this provider returns.
 */
package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object DownloadLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DownloadLauncher)
}
