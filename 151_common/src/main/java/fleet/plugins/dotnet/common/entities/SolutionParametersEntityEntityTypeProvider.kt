/*
 * Exposes SolutionParametersEntity through the EntityTypeProvider interface by returning a
 * one-element list that holds its companion type object.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SolutionParametersEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SolutionParametersEntity)
}
