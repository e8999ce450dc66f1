/*
 * Registers the solution view's two entity types, operation and document retainer, with rhizomedb
 * through EntityTypeProvider.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object UtilsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(SolutionViewOperationEntity,
                  SolutionViewDocumentRetainerEntity)
  }
}
