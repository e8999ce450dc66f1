/*
 * Defines a durable database entity that links a service provider entity to the ids of the
 * debuggers it supports.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebuggerId
import kotlinx.serialization.builtins.ListSerializer

data class SupportedDebuggers(override val eid: Int) : Entity {
  companion object : DurableEntityType<SupportedDebuggers>(SupportedDebuggers::class, ::SupportedDebuggers) {
    /**
     * Required, so each entity must reference a provider.
     */
    val ServiceProviderAttr = requiredRef<Entity>("serviceProvider", RefFlags.UNIQUE)

    /**
     * Optional, so an entity may hold no list at all, which differs from an empty list.
     */
    val SupportedDebuggersAttr = optionalValue("supportedDebuggers", ListSerializer(DebuggerId.serializer()))
  }
}
