package fleet.common.undo

import fleet.api.topology.ApiKey
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.rpc.RemoteApi

/**
 * The service of this workspace-wide API (undo, content storage), or null while none is up.
 */
fun <A : RemoteApi<*>> ApiKey<A>.service(): Service<A>? = all().firstOrNull()
