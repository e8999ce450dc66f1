/*
 * Lists the three launcher entity types, for run, build and compose-up commands, through their
 * companion objects.
 */
package fleet.docker.workspace.launch

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object DockerLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DockerRunCommandLauncher.Companion,
    DockerBuildCommandLauncher.Companion,
    DockerComposeUpCommandLauncher.Companion
  )
}
