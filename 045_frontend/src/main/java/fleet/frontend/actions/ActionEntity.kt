/*
 * Database entity that registers an action with its identifier, shortcut triggers, tags and a flag
 * for direct shortcuts, each held in an attribute declared in the companion.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionTag
import elnovia.model.CommonTrigger

data class ActionEntity(override val eid: EID) : Entity {
  val action: Action by actionAttr
  val identifier: ActionId by identifierAttr
  val directShorcutsEnabled: Boolean by directShorcutsEnabledAttr
  val shortcuts: Set<CommonTrigger> by shortcutsAttr
  val tags: Set<ActionTag> by tagsAttr

  companion object : EntityType<ActionEntity>(ActionEntity::class, ::ActionEntity) {
    val actionAttr = requiredTransient<Action>("action")
    /**
     * UNIQUE indexing ties each action id to at most one entity, so a lookup by identifier
     * resolves to a single action.
     */
    val identifierAttr = requiredTransient<ActionId>("identifier", Indexing.UNIQUE)
    /**
     * Serialized and indexed, so entities can be queried by whether direct shortcuts are enabled.
     */
    val directShorcutsEnabledAttr = requiredValue("directShorcutsEnabled", Boolean.serializer(), Indexing.INDEXED)
    /**
     * Shortcuts and the flag are serialized values, while the action, identifier and tags are
     * transient.
     */
    val shortcutsAttr = manyValues("shortcuts", CommonTrigger.serializer(), Indexing.INDEXED)
    val tagsAttr = manyTransient<ActionTag>("tags", Indexing.INDEXED)
  }
}
