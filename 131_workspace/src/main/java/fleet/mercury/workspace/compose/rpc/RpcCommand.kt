/*
 * Defines the closed set of commands sent over the preview RPC link; each case is a data class
 * with one payload, so a when over RpcCommand needs no else branch.
 */
package fleet.mercury.workspace.compose.rpc

import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.PreviewHostConfig
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.RenderedFrame

sealed class RpcCommand {

    data class FrameCommand(val frame: RenderedFrame) : RpcCommand()
    data class RenderingErrorCommand(val stacktrace: String): RpcCommand()
    data class PreviewConfigCommand(val config: PreviewHostConfig): RpcCommand()
    data class ClassPathCommand(val path: String): RpcCommand()
    data class FqNameCommand(val fqName: String): RpcCommand()
    /**
     * The version may be null, so readers must handle its absence.
     */
    data class AttachCommand(val version: Int?): RpcCommand()
}
