/*
 * Supplies CefApplicationEntity as this provider's single entity type, so rhizomedb can register
 * the entity holding the application.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("EntityOutsideOfScope")
object CefApplicationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>> {
    return listOf(CefApplicationEntity)
  }
}
