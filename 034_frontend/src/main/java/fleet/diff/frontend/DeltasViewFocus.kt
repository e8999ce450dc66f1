package fleet.diff.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** Where the focus of a deltas view is: on a file delta or on an editor. */
data class DeltasViewFocus(override val eid: EID) : Entity {
  internal val state: DeltasViewFocusState by StateAttr

  companion object : EntityType<DeltasViewFocus>(DeltasViewFocus::class, ::DeltasViewFocus) {
    internal val StateAttr = requiredTransient<DeltasViewFocusState>("state")
  }
}
