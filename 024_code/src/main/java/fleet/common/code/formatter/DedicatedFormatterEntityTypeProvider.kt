/*
 * Supplies the SharedFormatterDescriptorHolder entity type to rhizomedb through the
 * EntityTypeProvider getEntityTypes list.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DedicatedFormatterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SharedFormatterDescriptorHolder)
}
