/*
 * Stores, as a database entity bound to one debug session, where focus sits in the debug view and
 * in its watches; each property reads its companion attribute for this entity's eid.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugSessionEntity

data class DebugSessionLayoutEntity(override val eid: Int) : Entity {

  val session: DebugSessionEntity by sessionAttr

  val focusPlace: DebugViewFocusPlace by focusPlaceAttr

  val watchesFocusPlace: DebugViewWatchesFocusPlace by watchesFocusPlaceAttr

  companion object : EntityType<DebugSessionLayoutEntity>(DebugSessionLayoutEntity::class, ::DebugSessionLayoutEntity) {

    /**
     * Required reference to the session; the cascade flag deletes this layout when that session is
     * deleted.
     */
    val sessionAttr: Required<DebugSessionEntity> = requiredRef("session", RefFlags.CASCADE_DELETE_BY)

    val focusPlaceAttr: Required<DebugViewFocusPlace> = requiredValue("focusPlace", DebugViewFocusPlace.serializer())

    val watchesFocusPlaceAttr: Required<DebugViewWatchesFocusPlace> = requiredValue("watchesFocusPlace",DebugViewWatchesFocusPlace.serializer())
  }
}
