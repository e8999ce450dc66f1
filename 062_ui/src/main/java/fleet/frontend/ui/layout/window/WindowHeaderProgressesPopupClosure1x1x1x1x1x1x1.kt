/*
 * Builds one row of the progresses popup: a tooltip entry for the progress, then one trailing
 * control chosen from its flags and state. Pausable progresses get pause or resume buttons, other
 * cancellable ones a stop button, and every click handler receives the plugin scope, provider and
 * progress.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import fleet.api.BackendProgress
import fleet.api.BackendProgressState
import fleet.common.GlobalProgressProvider
import fleet.compose.theme.components.TinyGhostButton
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1(
  private val progress: BackendProgress,
  private val pluginScope: PluginScope,
  private val provider: GlobalProgressProvider,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      withTooltip(progress.title, body = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x1(progress))
      // canBePaused is checked first, so a pausable progress never shows a stop button here, even
      // if it is also cancellable.
      if (progress.canBePaused) {
        when (progress.state) {
          // Running shows pause and paused shows resume with the runFill icon, each click going to
          // its own handler closure.
          BackendProgressState.RUNNING -> TinyGhostButton(IconKeys.pause,
                                                          onClick = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x2(pluginScope, provider, progress))
          BackendProgressState.PAUSED -> TinyGhostButton(IconKeys.runFill,
                                                         onClick = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x3(pluginScope, provider, progress))
          // While stopping, a spacer as tall as a tiny ghost button stands in for the button, so
          // the row keeps its height.
          BackendProgressState.STOPPING -> Spacer(modifier = Modifier.height(tinyGhostButtonStyle().decorations.height))
        }
      }
      else if (progress.cancellable && progress.state != BackendProgressState.STOPPING) {
        TinyGhostButton(IconKeys.stop,
                        onClick = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x4(pluginScope, provider, progress))
      }
      else {
        Spacer(modifier = Modifier.height(tinyGhostButtonStyle().decorations.height))
      }
    }
  }
}
