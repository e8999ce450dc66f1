/*
 * Supplies the entity type list containing LatestDiscoveredProjectStructure, the entity the clangd
 * configurator writes its discovery results to.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object ClangLSPProjectConfiguratorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LatestDiscoveredProjectStructure)
  }
}
