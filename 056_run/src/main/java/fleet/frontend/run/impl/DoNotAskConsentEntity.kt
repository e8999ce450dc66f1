package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * Shared entity indicating we don't need to ask for consent on
 * a specific decision.
 */
internal data class DoNotAskConsentEntity(override val eid: EID) : Entity {
  /**
   * Whether we shouldn't ask for consent on a certain decision.
   */
  val doNotAsk: Boolean by doNotAskAttr

  /**
   * The companion object is the entity type, so creating and looking up these entities goes
   * through it, and the constructor reference rebuilds an instance from its eid.
   */
  companion object : EntityType<DoNotAskConsentEntity>(DoNotAskConsentEntity::class,
                                                               ::DoNotAskConsentEntity) {

    /**
     * Required, so every entity of this type always carries a doNotAsk value.
     */
    val doNotAskAttr = requiredValue("doNotAsk", Boolean.serializer())
  }
}
