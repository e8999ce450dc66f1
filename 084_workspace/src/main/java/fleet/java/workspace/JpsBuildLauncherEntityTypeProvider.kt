/*
 * Hands rhizomedb the four entity types listed below, in this order, through the
 * EntityTypeProvider hook so they can be registered.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object JpsBuildLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      JpsBuildLauncher,
      JpsBuildAdditionalClasspathProvider,
      BuildJpsDependenciesPreprocessor,
      BuildWriteClassesOutputProcessor
    )
}
