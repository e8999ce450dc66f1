/*
 * Holds the attribute ids that LegacyDocumentMarkupEntityGeneratedImpl reads and writes through.
 * As the EntityFactory it also creates that entity, passing itself, so one schema instance serves
 * every entity it creates.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class LegacyDocumentMarkupEntityGeneratedSchema(val documentAttr: Long, val debugNameAttr: Long, val gutterWidgetsAttr: Long,
                                                val inlaysAttr: Long, val interlinesAttr: Long, val intervalsAttr: Long, val layerAttr: Long,
                                                val postlinesAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return LegacyDocumentMarkupEntityGeneratedImpl(eid, initialized, this)
  }
}
