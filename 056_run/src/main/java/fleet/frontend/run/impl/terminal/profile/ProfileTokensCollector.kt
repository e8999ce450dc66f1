/*
 * Applies each batch of asserted and retracted host profile triples to ProfileEntity records
 * inside one change block. It first deletes entities of hosts that are gone, then updates or
 * creates an entity for each asserted host.
 */
package fleet.frontend.run.impl.terminal.profile

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.rete.TokenSet
import fleet.navigation.frontend.api.Profile
import kotlinx.coroutines.flow.FlowCollector

internal object ProfileTokensCollector : FlowCollector<TokenSet<Triple<HostId, List<Profile>, String>>> {
  override suspend fun emit(value: TokenSet<Triple<HostId, List<Profile>, String>>) {
    // Only host ids are compared, so a host that is both retracted and asserted in the same batch
    // is treated as updated, not deleted.
    val retractedHosts = value.retracted.mapTo(HashSet()) { it.value.first }
    val assertedHosts = value.asserted.mapTo(HashSet()) { it.value.first }

    change {
      // Hosts that were retracted and not asserted again lose their profile entities
      for (hostId in retractedHosts - assertedHosts) {
        ProfileEntity.hostAttr.entities(hostId).forEach {
          delete(it)
        }
      }
      for (assert in value.asserted) {
        val (hostId, userProfiles, defaultProfile) = assert.value
        // If the host already has an entity, its fields are overwritten in place; otherwise the
        // constructor creates a new one.
        val profile = ProfileEntity.hostAttr.entity(hostId)
        if (profile != null) {
          set(profile, ProfileEntity.userProfilesAttr, userProfiles)
          set(profile, ProfileEntity.defaultProfileAttr, defaultProfile)
        }
        else {
          ProfileEntity(
            hostId,
            userProfiles,
            defaultProfile
          )
        }
      }
    }
  }
}
