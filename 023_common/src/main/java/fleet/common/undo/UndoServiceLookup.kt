@file:JvmName("UndoServiceLookup")

package fleet.common.undo

import fleet.api.topology.ApiKey
import fleet.common.topology.Service
import fleet.rpc.RemoteApi

/**
 * The service of the workspace-wide API [apiKey], or null while none is up.
 */
fun <A : RemoteApi<*>> service(apiKey: ApiKey<A>): Service<A>? = apiKey.service()
