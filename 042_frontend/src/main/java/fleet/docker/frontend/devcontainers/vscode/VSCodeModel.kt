/*
 * Holds a JSON configuration decoded with kotlinx.serialization into one immutable data class,
 * where every property has a default so that any key left out of the input takes that default.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys remoteUser and updateRemoteUserUID are read into remoteUsed and updateRemoteUserUI; each
 * forwardPorts element and the appPort list go through their own serializers; userEnvProbe is the
 * only property whose default is non-null, loginInteractiveShell.
 */
@Serializable
data class VSCodeModel(
    val name: String? = null,
    val dockerFile: String? = null,
    val image: String? = null,
    val build: Build? = null,
    val forwardPorts: List<@Serializable(with = JsonAsStringSerializer::class) String>? = null,
    @Serializable(with = AppPortSerializer::class)
    val appPort: List<String>? = null,
    @SerialName("remoteUser") val remoteUsed: String? = null,
    val containerUser: String? = null,
    @SerialName("updateRemoteUserUID") val updateRemoteUserUI: Boolean? = null,
    val overrideCommand: Boolean? = null,
    val init: Boolean? = null,
    val privileged: Boolean? = null,
    val portsAttributes: Map<String, PortAttribute>? = null,
    val otherPortsAttributes: Map<String, PortAttribute>? = null,
    val remoteEnv: Map<String, String>? = null,
    val containerEnv: Map<String, String>? = null,
    val userEnvProbe: UserEnvProbe = UserEnvProbe.loginInteractiveShell,
    val shutdownAction: ShutdownAction? = null,
    val capAdd: List<String>? = null,
    val securityOpt: List<String>? = null,
    val runArgs: List<String>? = null,
    val workspaceMount: String? = null,
    val workspaceFolder: String? = null,
    val hostRequirements: HostRequirements? = null
)
