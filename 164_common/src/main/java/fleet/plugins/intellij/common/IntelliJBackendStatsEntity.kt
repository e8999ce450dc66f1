/*
 * Defines a database entity type whose one property, durationInSeconds, is read through a delegate
 * backed by the attribute declared in the companion.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class IntelliJBackendStatsEntity(override val eid: EID) : Entity {
  val durationInSeconds: Long by durationInSecondsAttr

  companion object : DurableEntityType<IntelliJBackendStatsEntity>(IntelliJBackendStatsEntity::class, ::IntelliJBackendStatsEntity) {
    /**
     * The attribute is required and stored under the name durationInSeconds, serialized with the
     * Long serializer.
     */
    val durationInSecondsAttr = requiredValue("durationInSeconds", Long.serializer())
  }

}
