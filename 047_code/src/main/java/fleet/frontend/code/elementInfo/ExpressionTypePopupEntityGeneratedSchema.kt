/*
 * Holds the ids of the popup entity's nine attributes and, as an EntityFactory, wraps each entity
 * id in an ExpressionTypePopupEntityGeneratedImpl that references this schema.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ExpressionTypePopupEntityGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val anchorAttr: Long, val pointAttr: Long, val completeAttr: Long, val cursorAttr: Long, val cursorIndexAttr: Long, val infosAttr: Long, val rangeAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ExpressionTypePopupEntityGeneratedImpl(eid, initialized, this)
  }
}
