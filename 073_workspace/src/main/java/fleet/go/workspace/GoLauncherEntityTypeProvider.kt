/*
 * Lists the four Go launcher entity types for the rhizomedb entity type provider mechanism.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GoLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DlvLauncher,
    GoDebugSessionStarter,
    GoAppPreprocessor,
    GoTestPreprocessor
  )
}
