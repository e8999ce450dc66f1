/*
 * Exposes the two Maven run preprocessors and the launcher as entity types through
 * EntityTypeProvider.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object MavenRunLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    BuildMavenRunPreprocessor,
    AddDebugParametersPreprocessor,
    MavenRunLauncher
  )
}
