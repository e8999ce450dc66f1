package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.layout.WindowEntity
import kotlinx.serialization.builtins.serializer

/** The branches popup of a window: at most one per window, shown while [shown] is set. */
class GitBranchSelectorEntity(override val eid: EID) : Entity {
  val window: WindowEntity by WindowAttr
  val shown: Boolean by ShownAttr

  companion object : EntityType<GitBranchSelectorEntity>(GitBranchSelectorEntity::class, ::GitBranchSelectorEntity) {
    // The selector goes with its window.
    val WindowAttr = requiredRef<WindowEntity>("window", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getWindowAttribute") val windowAttr get() = WindowAttr
    val ShownAttr = requiredValue("shown", Boolean.serializer())
    @get:JvmName("getShownAttribute") val shownAttr get() = ShownAttr
  }
}
