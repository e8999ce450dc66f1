/*
 * Sealed result of rendering one frame: either one of two error cases or a Success holding the
 * rendered frame.
 */
package fleet.mercury.workspace.compose

import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.RenderedFrame

internal sealed class FrameRenderResult {
  data class UserApplicationError(val stacktrace: String) : FrameRenderResult()
  data object UsingExpectError : FrameRenderResult()
  /**
   * Unlike the other cases, Success is a plain class, so two results compare equal only when they
   * are the same instance.
   */
  class Success(val frame: RenderedFrame) : FrameRenderResult()
}
