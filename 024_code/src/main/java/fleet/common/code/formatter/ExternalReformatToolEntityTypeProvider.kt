/*
 * Supplies the ExternalReformatToolEntity type, through its companion object, to whatever collects
 * EntityTypeProvider results.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ExternalReformatToolEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ExternalReformatToolEntity)
  }
}
