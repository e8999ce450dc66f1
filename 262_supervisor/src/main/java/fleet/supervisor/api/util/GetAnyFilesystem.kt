package fleet.supervisor.api.util

import fleet.common.topology.Filesystem

/** The filesystem of any of the entity's endpoints, or null when none serves one. */
fun getAnyFilesystem(endpointsEntity: RemoteFsdEndpointsEntity): Filesystem? = endpointsEntity.anyFilesystem
