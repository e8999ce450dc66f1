/*
 * Registers the XmlTagSynchronizer entity type with the database through the EntityTypeProvider
 * interface.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object XmlTagSynchronizerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(XmlTagSynchronizer)
}
