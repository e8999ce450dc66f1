package fleet.supervisor.api.components

import fleet.supervisor.api.ShipHostEntity

/** The status of [this] host, as [hostStatus] reads it. */
@JvmName("hostStatusOf")
fun ShipHostEntity.getHostStatus(): HostStatus = hostStatus
