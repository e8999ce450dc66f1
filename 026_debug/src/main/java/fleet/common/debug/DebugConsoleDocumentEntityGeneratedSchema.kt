/*
 * Keeps the three attribute ids the registrar found and, as factory, wraps each new eid in an
 * implementation object that shares this schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugConsoleDocumentEntityGeneratedSchema(val uidAttr: Long, val debugSessionEntityAttr: Long, val documentIdAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DebugConsoleDocumentEntityGeneratedImpl(eid, initialized, this)
  }
}
