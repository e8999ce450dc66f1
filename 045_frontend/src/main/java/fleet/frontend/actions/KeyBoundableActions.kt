package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Trigger

/** A trigger that a keymap may bind keys to, though no registered action answers to it by id. */
data class KeyBoundableActionEntity(override val eid: EID) : Entity {
  val trigger: Trigger by TriggerAttr

  companion object : EntityType<KeyBoundableActionEntity>(KeyBoundableActionEntity::class, ::KeyBoundableActionEntity) {
    val TriggerAttr = requiredTransient<Trigger>("trigger", Indexing.INDEXED)
  }
}

/** Lets keymaps bind keys to [trigger] (for example an action that only a view offers in its context). */
@ContributionPoint
fun ContributionScope.registerKeyBoundableAction(trigger: Trigger) {
  new(KeyBoundableActionEntity) {
    it[KeyBoundableActionEntity.TriggerAttr] = trigger
  }
}

/** Every trigger a keymap may bind: the ids of the registered actions and the registered key-boundable triggers. */
fun keyBoundableTriggers(): List<Trigger> =
  (ActionEntity.all().map { it.identifier } + KeyBoundableActionEntity.all().map { it.trigger }).distinct()
