/*
 * Defines an entity type whose required transient attribute "state" holds a TextSearchState, read
 * through the state property.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class TextSearchEntity(override val eid: Int) : Entity {
  val state: TextSearchState by StateAttr

  companion object : EntityType<TextSearchEntity>(TextSearchEntity::class, ::TextSearchEntity) {
    val StateAttr = requiredTransient<TextSearchState>("state")
  }
}
