/*
 * Supplies rhizomedb with one entity type, DotnetUnitTestRunTaskLauncher, through a singleton
 * EntityTypeProvider whose getEntityTypes returns a one-element list.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetUnitTestRunTaskLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DotnetUnitTestRunTaskLauncher)
}
