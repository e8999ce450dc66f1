/*
 * Registers the XmlTagHighlighter entity type through the entity type provider interface.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object XmlTagHighlighterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(XmlTagHighlighter)
}
