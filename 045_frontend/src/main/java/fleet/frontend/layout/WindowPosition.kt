/*
 * Declares a database entity recording how a window is placed: its owning window, an optional
 * screen-relative point and screen id, its size, and maximized and full-screen flags. Each
 * property delegates to an attribute declared in the companion, so every read goes to the stored
 * attribute.
 */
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
     * Flagged CASCADE_DELETE_BY, tying this record to the lifetime of the referenced window.
     */
    val windowAttr = requiredRef<WindowEntity>("window", RefFlags.CASCADE_DELETE_BY)
    val screenRelativePositionAttr = optionalTransient<Point>("screenRelativePosition")
    val screenIdAttr = optionalValue("screenId", String.serializer())
    val sizeAttr = requiredTransient<Size>("size")
    val maximizedAttr = requiredValue("maximized", Boolean.serializer())
    val fullScreenAttr = requiredValue("fullScreen", Boolean.serializer())
  }

  val window by windowAttr
  val screenRelativePosition by screenRelativePositionAttr
  val screenId by screenIdAttr
  val size by sizeAttr
  val maximized by maximizedAttr
  val fullScreen by fullScreenAttr
}
