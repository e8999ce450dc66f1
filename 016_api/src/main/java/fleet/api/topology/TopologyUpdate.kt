/*
 * Serializable sealed set of topology messages: an id with its provider, an id alone, or a whole
 * id-to-provider map.
 */
package fleet.api.topology

import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over updates must handle all three cases.
 */
@Serializable
sealed class TopologyUpdate {
    @Serializable
    data class Put(val providerId: ProviderId, val provider: Provider) : TopologyUpdate()
    @Serializable
    data class Remove(val providerId: ProviderId) : TopologyUpdate()
    @Serializable
    data class Reset(val providers: Map<ProviderId, Provider>) : TopologyUpdate()
}
