package fleet.mercury.common.compose.resources

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class ComposeResourcesTaskEntity(override val eid: EID) : Entity {
  val event: ComposeResourcesChangedEvent by EventAttr

  companion object : DurableEntityType<ComposeResourcesTaskEntity>(ComposeResourcesTaskEntity::class, ::ComposeResourcesTaskEntity) {
    /**
     * Serialized polymorphically, so any ComposeResourcesChangedEvent subclass it holds must be
     * registered in the sealed serializer.
     */
    val EventAttr = requiredValue<ComposeResourcesChangedEvent>("event", ComposeResourcesChangedEvent.serializer())
  }
}
