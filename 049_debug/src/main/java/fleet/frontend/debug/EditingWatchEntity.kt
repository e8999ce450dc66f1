package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.debug.BoundDebugWatchEntity
import fleet.frontend.navigation.ViewEntity

/** The watch whose expression is being edited in the variables tree of a debug tool view. */
data class EditingWatchEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditingWatchEntity>(EditingWatchEntity::class, ::EditingWatchEntity) {
    val ToolAttr = requiredRef<ViewEntity<*>>("tool", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val WatchAttr = requiredRef<BoundDebugWatchEntity>("watch", RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("toolAttr") val toolAttr get() = ToolAttr
    @get:JvmName("watchAttr") val watchAttr get() = WatchAttr
  }

  val tool by ToolAttr

  val watch by WatchAttr
}
