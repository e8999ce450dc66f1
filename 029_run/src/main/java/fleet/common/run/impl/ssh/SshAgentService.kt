/*
 * Declares the SSH agent service as an RPC-exposed service entity, and adds a lookup for the one
 * instance of it in the database.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.common.run.impl.ssh.SshAgentApi")
@Rpc
interface SshAgentService : SshAgentApi, ServiceEntity<SshAgentApi> {
  companion object {
    // Returns null when there is no service, fails when there are several.
    fun singleOrNull(): SshAgentService? {
      // The found flag, not a null check on single, records whether an element has been seen.
      var single: SshAgentService? = null
      var found = false
      for (element in byEntityType(SshAgentService::class)) {
        // Fails as soon as a second element appears, and the message names both the first and the
        // second.
        require(!found) { "Collection contains more than one matching element: $single, $element" }
        single = element
        found = true
      }
      return single
    }
  }
}
