/*
 * Holds the resolved attribute ids for DiffMarkup and, acting as the entity factory, builds each
 * DiffMarkupGeneratedImpl with itself as the schema, so all instances share these ids.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiffMarkupGeneratedSchema(val documentAttr: Long, val debugNameAttr: Long, val gutterWidgetsAttr: Long, val inlaysAttr: Long, val interlinesAttr: Long, val intervalsAttr: Long, val layerAttr: Long, val postlinesAttr: Long, val editorAttr: Long, val diffModalEntityAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DiffMarkupGeneratedImpl(eid, initialized, this)
}
