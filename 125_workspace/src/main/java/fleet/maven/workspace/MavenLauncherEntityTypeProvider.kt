/*
 * Exposes the entity types of the Maven dependency preprocessor and the Maven launcher to the
 * entity database.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object MavenLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    BuildMavenDependenciesPreprocessor,
    MavenLauncher,
  )
}
