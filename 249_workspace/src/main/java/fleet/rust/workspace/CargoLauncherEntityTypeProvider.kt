/*
 * Registers the Rust workspace's four entity types with the entity database: both cargo launchers,
 * the debug run-task preprocessor and the shared artifact-path entity.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CargoLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      CargoLauncher,
      CargoDebugTaskLauncher,
      CargoDebugRunTaskPreprocessor,
      CargoArtifactPathSharedEntity,
    )
  }
}
