package fleet.common.topology

import fleet.api.CleanupApi
import fleet.api.FindApi
import fleet.api.HostId
import fleet.api.ScanApi
import kotlinx.serialization.builtins.serializer

/**
 * An entity representing the file system daemon provider of a remote host.
 * It's marked using the "fleet.topology.fsdaemon-marker" metadata key.
 */
data class Fsdaemon(override val entity: ServiceProvider2) : Provider() {
    /** The host this daemon provider conforms to. */
    val host: Host = checkNotNull(conform(Host))

    /** The id of that host. */
    val hostId: HostId get() = host.hostId

    /**
     * Built eagerly at construction, so a provider lacking CleanupApi throws IllegalStateException
     * as soon as it is wrapped.
     */
    val cleanup: CleanupApi = checkNotNull(service(CleanupApi)).api

    /** The connected service supporting scanning. */
    val scan: ScanApi = checkNotNull(service(ScanApi)).api

    /**
     * The connected service supporting finding.
     */
    val find: FindApi = checkNotNull(service(FindApi)).api

    companion object : Contract<Fsdaemon>(::Fsdaemon) {
        init {
            // The marker key is required only so that it gates matching. Its string value is never
            // read here.
            requires(Contract.MetaKey("fleet.topology.fsdaemon-marker", String.serializer()))
        }

        /** Look up the daemon for a given host; fails if there is more than one. */
        fun lookup(hostId: HostId): Fsdaemon? {
            // Matches through the conformed Host's hostId. Two daemons on one host make require
            // throw IllegalArgumentException, and no daemon gives null.
            var single: Fsdaemon? = null
            var found = false
            for (element in all()) {
                if (element.host.hostId == hostId) {
                    require(!found) { "Collection contains more than one matching element: $single, $element" }
                    single = element
                    found = true
                }
            }
            return single
        }
    }
}
