/*
 * Click callback that opens the preview view for the chosen platform on the given widget.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure3x1(
  private val scope: CoroutineScope,
  private val gutterWidget: ComposePreviewGutterWidget,
) : (ComposePreviewRunningPlatform) -> Unit {
  override fun invoke(it: ComposePreviewRunningPlatform) {
    // Returns at once because the opening runs in a coroutine launched on the scope, so invoke
    // does not wait for it to finish.
    scope.launch {
      gutterWidget.openComposePreviewView(it)
    }
  }
}
