/*
 * Describes a topology provider that links a ScanApi to the host it serves, and lets callers find
 * that provider by host. Both values come from requirements declared on the contract.
 */
package fleet.workspace.fs

import fleet.api.HostId
import fleet.api.ScanApi
import fleet.common.topology.Contract
import fleet.common.topology.Provider
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.all
import fleet.common.topology.servingHostKey

data class ScanFeature(override val entity: ServiceProvider2) : Provider() {

    companion object : Contract<ScanFeature>(::ScanFeature) {
        /**
         * The delegated properties below read these requirements.
         */
        val ScanApiSpec = requires(ScanApi)

        val ServingHostSpec = requires(servingHostKey)

        // Returns the single feature serving the given host, or null; more than one match is an error.
        fun lookup(hostId: HostId): ScanFeature? {
            var single: ScanFeature? = null
            var found = false
            // The loop does not stop at the first match, so every provider is checked for a
            // duplicate.
            for (scanFeature in all(this)) {
                if (scanFeature.hostId == hostId) {
                    // require throws IllegalArgumentException, and its message names both matches.
                    require(!found) { "Collection contains more than one matching element: $single, $scanFeature" }
                    single = scanFeature
                    found = true
                }
            }
            return single
        }
    }

    val scanApi: ScanApi by ScanApiSpec.api

    val hostId: HostId by ServingHostSpec
}
