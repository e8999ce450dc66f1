/*
 * Holds the four attribute ids and, as a factory, builds impl entities that share this schema.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WorkspaceDirectAddressGeneratedSchema(
val uidAttr : Long,
val ipAttr : Long,
val portAttr : Long,
val workspaceAttr : Long,
) : EntityFactory {
override fun create(eid: Int, initialized: Boolean): Entity {
return  fleet.common.WorkspaceDirectAddressGeneratedImpl(eid, initialized, this)
}
}
