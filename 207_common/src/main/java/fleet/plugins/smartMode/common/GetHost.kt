package fleet.plugins.smartMode.common

import fleet.api.HostId
import fleet.util.openmap.SerializableOpenMap

/** The host the problem data names, or null when it names none, as [host]. */
fun getHost(data: SerializableOpenMap<SmartModeProblemDomain>): HostId? = data.host
