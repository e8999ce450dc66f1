package fleet.mercury.workspace.compose

import fleet.mercury.workspace.compose.rpc.RpcCommand

/** The rendered frame of a frame command as a successful render. */
internal fun RpcCommand.FrameCommand.getFrame(): FrameRenderResult = FrameRenderResult.Success(frame)
