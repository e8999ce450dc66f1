/*
 * Wraps a service provider entity as a filesystem daemon bound to one host, exposing its cleanup,
 * scan and find services. The companion contract requires a string marker meta key and locates
 * daemons by host id, either as a checked single lookup or as a query.
 */
package fleet.common.topology

import fleet.api.CleanupApi
import fleet.api.FindApi
import fleet.api.HostId
import fleet.api.ScanApi
import fleet.kernel.rete.Query
import fleet.kernel.rete.filter
import kotlinx.serialization.builtins.serializer

data class Fsdaemon(override val provider: ServiceProviderEntity) : Provider() {
    /**
     * Every field resolves when the object is built, so a provider missing its host or any of the
     * three services throws "Required value was null."
     */
    val host: Host = conform(Host) ?: error("Required value was null.")
    val cleanup: CleanupApi = (service(CleanupApi) ?: error("Required value was null.")).api as CleanupApi
    val scan: ScanApi = (service(ScanApi) ?: error("Required value was null.")).api as ScanApi
    val hostId: HostId
        get() = host.hostId
    var find: FindApi = (service(FindApi) ?: error("Required value was null.")).api as FindApi
        private set

    companion object : Contract<Fsdaemon>(::Fsdaemon) {
        init {
            requires(Contract.MetaKey("fleet.topology.fsdaemon-marker", String.serializer()))
        }

        // The only daemon on the given host, null when there is none; more than one is an error.
        fun lookup(hostId: HostId): Fsdaemon? {
            var single: Fsdaemon? = null
            var found = false
            for (fsdaemon in Fsdaemon.all()) {
                if (fsdaemon.host.hostId == hostId) {
                    // A second match on the same host id throws IllegalArgumentException naming
                    // both daemons, instead of silently keeping one.
                    require(!found) { "Collection contains more than one matching element: $single, $fsdaemon" }
                    single = fsdaemon
                    found = true
                }
            }
            return single
        }

        /**
         * Unlike lookup, this applies no uniqueness check and can yield several daemons for one
         * host.
         */
        fun query(hostId: HostId): Query<Fsdaemon> {
            return Fsdaemon.each().filter { fsdaemon -> fsdaemon.host.hostId == hostId }
        }
    }
}
