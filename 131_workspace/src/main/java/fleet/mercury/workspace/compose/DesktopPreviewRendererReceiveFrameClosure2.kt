package fleet.mercury.workspace.compose

import fleet.mercury.workspace.compose.rpc.RpcCommand

/** Converts a [rendering error][RpcCommand.RenderingErrorCommand] into a [result][FrameRenderResult]. */
internal object DesktopPreviewRendererReceiveFrameClosure2 : (RpcCommand.RenderingErrorCommand) -> FrameRenderResult {
  /**
   * The marker check comes first, so a trace with the marker never becomes a user application
   * error.
   */
  override fun invoke(error: RpcCommand.RenderingErrorCommand): FrameRenderResult =
    // This marker in the stack trace means the preview relies on expect declarations
    if (error.stacktrace.contains("__COMPOSE__PREVIEW__This_preview_uses_expects__COMPOSE__PREVIEW__")) {
      FrameRenderResult.UsingExpectError
    }
    else {
      // Any other rendering error is treated as a failure in user code; internal frames are
      // stripped from the reported stack trace.
      FrameRenderResult.UserApplicationError(error.stacktraceWithoutInternalFrames())
    }
}
