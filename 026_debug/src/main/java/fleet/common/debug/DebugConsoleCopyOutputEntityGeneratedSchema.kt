/*
 * Keeps the attribute ids the registrar found and, as factory, builds implementation objects that
 * read them.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugConsoleCopyOutputEntityGeneratedSchema(val uidAttr: Long, val runNodeEntityAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DebugConsoleCopyOutputEntityGeneratedImpl(eid, initialized, this)
  }
}
