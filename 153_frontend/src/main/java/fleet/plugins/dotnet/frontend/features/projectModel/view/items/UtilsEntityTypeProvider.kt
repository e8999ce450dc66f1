/*
 * Registers this package's entity types with rhizomedb; the list currently holds only
 * SolutionViewOperationEntity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object UtilsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      SolutionViewOperationEntity,
    )
}
