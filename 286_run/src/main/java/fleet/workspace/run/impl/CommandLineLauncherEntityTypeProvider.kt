/*
 * Reports CommandLineLauncher as the only entity type in this provider's one-element list.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object CommandLineLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(CommandLineLauncher)
}
