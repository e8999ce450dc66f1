/*
 * Database entity holding a required set of Trigger values under the "triggers" attribute;
 * TriggerDataAnalyzer reads the first such entity.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.model.Trigger

data class TriggerListEntity(override val eid: EID) : Entity {
  companion object : EntityType<TriggerListEntity>(TriggerListEntity::class, ::TriggerListEntity) {
    val triggersAttr: Attributes<TriggerListEntity>.Required<Set<Trigger>> = requiredTransient<Set<Trigger>>("triggers")
  }

  val triggers by triggersAttr
}
