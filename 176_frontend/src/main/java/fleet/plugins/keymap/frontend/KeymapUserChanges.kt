/*
 * Entity holding the user's keymap changes as a list; keymapView reads the single instance and
 * collects each change's binding trigger to mark changed rows.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class KeymapUserChanges(override val eid: EID) : Entity {
  val changes: List<KeymapChange> by changesAttr

  companion object : EntityType<KeymapUserChanges>(KeymapUserChanges::class, ::KeymapUserChanges) {
    val changesAttr: Required<List<KeymapChange>> = requiredTransient("changes")
  }
}
