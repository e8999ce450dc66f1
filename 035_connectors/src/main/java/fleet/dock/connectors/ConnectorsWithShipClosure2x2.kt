package fleet.dock.connectors

import fleet.dock.api.ShipHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Waits until the ship has finished. */
internal class ConnectorsWithShipClosure2x2(private val shipHandle: ShipHandle) : suspend (CoroutineScope, Job) -> Unit {override suspend fun invoke(p1: CoroutineScope, p2: Job) {shipHandle.join()
}}
