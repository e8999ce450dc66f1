/*
 * Links a command class and its string tag to a suspend function that builds it from a connection
 * and string arguments.
 */
package fleet.mercury.workspace.compose.rpc

import kotlin.reflect.KClass

private data class RpcDeserializer<T: RpcCommand>(
    val type: KClass<T>,
    val commandString: String,
    val deserializer: suspend (PreviewRpcConnection, List<String>) -> T
)
