package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size

data class WindowPosition(override val eid: EID) : Entity {
  companion object : EntityType<WindowPosition>(WindowPosition::class, ::WindowPosition) {
    /**
     * Each position belongs to exactly one window; CASCADE_DELETE_BY removes this entity when that
     * window is deleted, so no orphaned positions remain.
     */
    val WindowAttr = requiredRef<WindowEntity>("window", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient, unlike screenId and the flags, so the point is kept only in memory; it may be
     * null when the position on screen is not known.
     */
    val ScreenRelativePositionAttr = optionalTransient<Point>("screenRelativePosition")
    val ScreenIdAttr = optionalValue("screenId", String.serializer())
    /**
     * Size is required yet transient, so it must be given whenever a position is created.
     */
    val SizeAttr = requiredTransient<Size>("size")
    val MaximizedAttr = requiredValue("maximized", Boolean.serializer())
    val FullScreenAttr = requiredValue("fullScreen", Boolean.serializer())
  }

  val window by WindowAttr
  val screenRelativePosition by ScreenRelativePositionAttr
  val screenId by ScreenIdAttr
  val size by SizeAttr
  val maximized by MaximizedAttr
  val fullScreen by FullScreenAttr
}
