/*
 * Backs the address entity with database attributes: every getter reads through RTget and every
 * setter writes through RTset, using the attribute ids from the schema passed in.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class WorkspaceDirectAddressGeneratedImpl(eid: Int, initialized: Boolean,
 
val entitySchema : WorkspaceDirectAddressGeneratedSchema
) 
: 
BaseEntity(eid, WorkspaceDirectAddress::class, initialized), fleet.common.WorkspaceDirectAddress
{

override  var uid : fleet.util.UID
get() {
return RTget(this, entitySchema.uidAttr) as fleet.util.UID 
}
set(value) {
RTset(this, entitySchema.uidAttr, value)
}
override  var ip : String
get() {
return RTget(this, entitySchema.ipAttr) as String 
}
set(value) {
RTset(this, entitySchema.ipAttr, value)
}
override  var port : Int
get() {
// The stored value is read as Number and then converted, so any numeric type held for this
// attribute yields an Int.
return (RTget(this, entitySchema.portAttr) as Number).toInt()
}
set(value) {
RTset(this, entitySchema.portAttr, value)
}
override  var workspace : WorkspaceEntity
get() {
return RTget(this, entitySchema.workspaceAttr) as WorkspaceEntity 
}
set(value) {
RTset(this, entitySchema.workspaceAttr, value)
}
}
