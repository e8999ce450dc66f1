/*
 * Exposes DotnetBackendEntity's type through an EntityTypeProvider so the database can register
 * it.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetBackendEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> = listOf(DotnetBackendEntity)
}
