/*
 * Holds the three attribute ids and, as the factory, passes itself to each new entity so its
 * accessors can find their attributes.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ComposableTextRangeEntityGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val rangeAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ComposableTextRangeEntityGeneratedImpl(eid, initialized, this)
  }
}
