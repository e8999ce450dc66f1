/*
 * Exposes one entity type, KotlinBuildJpsDependenciesPreprocessor, to rhizomedb through the
 * EntityTypeProvider interface.
 */
package fleet.kotlin.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object KotlinBuildJpsDependenciesPreprocessorEntityTypeProvider : EntityTypeProvider {
  /**
   * The returned list holds exactly that one type and nothing else.
   */
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(KotlinBuildJpsDependenciesPreprocessor)
}
