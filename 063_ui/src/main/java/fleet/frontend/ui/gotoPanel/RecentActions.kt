/*
 * An entity that holds a list of action IDs in a required transient attribute, which the actionIDs
 * property reads.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.util.bifurcan.List
import elnovia.model.ActionId

internal data class RecentActions(override val eid: Int) : Entity {
  val actionIDs: List<ActionId> by ActionIDsAttr

  companion object : EntityType<RecentActions>(RecentActions::class, ::RecentActions) {
    val ActionIDsAttr = requiredTransient<List<ActionId>>("actionIDs")

    /**
     * Without this name, the getter would clash on the JVM with the getter generated for
     * ActionIDsAttr.
     */
    @get:JvmName("actionIDsAttrOf")
    val actionIDsAttr get() = ActionIDsAttr
  }
}
