/*
 * Wraps the frame carried by a received frame command as a successful render result, without
 * inspecting its content.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.workspace.compose.rpc.RpcCommand

/** Converts a [FrameCommand][RpcCommand.FrameCommand] into [FrameRenderResult.Success]. */
internal object DesktopPreviewRendererReceiveFrameClosure3 : (RpcCommand.FrameCommand) -> FrameRenderResult {
  override fun invoke(command: RpcCommand.FrameCommand): FrameRenderResult =
    FrameRenderResult.Success(command.frame)
}
