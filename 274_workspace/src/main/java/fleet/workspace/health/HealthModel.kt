package fleet.workspace.health

import fleet.util.UID
import kotlinx.serialization.Serializable

/** What the workspace server's `/health` answers: each process connected to it. */
@Serializable
data class HealthInfo(val connections: List<ConnectionState>)

/** One connected process: its name, route, whether its socket is alive, and the apis it serves. */
@Serializable
data class ConnectionState(val presentableName: String, val route: UID, val alive: Boolean, val services: Set<String>)

/** What the workspace server's `/info` answers: the thumbprint of the workspace's public key. */
@Serializable
data class WorkspaceMetadata(val thumbprint: String)
