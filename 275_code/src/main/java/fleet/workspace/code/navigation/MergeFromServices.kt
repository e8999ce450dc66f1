package fleet.workspace.code.navigation

import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import kotlinx.coroutines.channels.ProducerScope

/**
 * Receiver form of [mergeFromServices]: runs [block] against every service of this collection.
 */
internal fun <S : RemoteApi<*>, T> Collection<Service<S>>.mergeFromServices(
  block: suspend ProducerScope<T>.(S) -> Unit,
): PlacesAndIndexingStatus<T> = mergeFromServices(this, block)
