/*
 * Entity factory holding the numeric ids of the project root status attributes; create builds each
 * entity with this schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedProjectRootStatusEntityGeneratedSchema(val uidAttr: Long, val projectRootServiceAttr: Long, val rootAttr: Long, val statusAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity  {
    return SharedProjectRootStatusEntityGeneratedImpl(eid, initialized, this)
  }
}
