package fleet.git.common

import fleet.api.HostId
import fleet.common.topology.Service
import fleet.git.protocol.GitHostApi

/** The git service of the host with id [hostId], null while no git provider serves that host. */
fun findGitHostService(hostId: HostId): Service<GitHostApi>? = GitFeatureProvider.lookup(hostId)?.hostService
