/*
 * Renders the trailing part of one progress row: a tooltip with the progress title, then one
 * control chosen from the progress's pause and cancel flags and its state. Pausable progresses get
 * a pause button while running, a resume button while paused and an empty slot while stopping.
 * Other progresses get a stop button if they are cancellable and not already stopping, and an
 * empty slot otherwise. Button clicks launch sagas in the plugin scope that call the global
 * progress provider.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ElnoviaRowScope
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
import fleet.kernel.saga
import fleet.util.withoutCausality

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1(
  private val progress: BackendProgress,
  private val pluginScope: PluginScope,
  private val provider: GlobalProgressProvider,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // The cast requires callers to pass an ElnoviaRowScope; any other RowScope throws
    // ClassCastException here.
    val row = rowScope as ElnoviaRowScope
    row.withTooltip(
      text = progress.title,
      anchorBuilder = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x1(progress)
    )
    // Pausability is checked first, so a pausable progress never shows a stop button, even when it
    // is cancellable.
    if (progress.canBePaused) {
      when (progress.state) {
        BackendProgressState.RUNNING -> {
          row.TinyGhostButton(
            icon = IconKeys.pause,
            onClick = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x2(pluginScope, provider, progress),
          )
        }
        BackendProgressState.PAUSED -> {
          row.TinyGhostButton(
            icon = IconKeys.runFill,
            onClick = {
              pluginScope.saga {
                withoutCausality(WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x3x1x1(provider, progress))
              }
            },
          )
        }
        BackendProgressState.STOPPING -> {
          // placeholder of button height so the row keeps its size
          row.Spacer(modifier = Modifier.height(row.tinyGhostButtonStyle().decorations.height))
        }
      }
    }
    else {
      // The STOPPING check hides the stop button once stopping has begun, leaving the spacer below
      // in its place.
      if (progress.cancellable && progress.state != BackendProgressState.STOPPING) {
        row.TinyGhostButton(
          icon = IconKeys.stop,
          onClick = {
            pluginScope.saga {
              withoutCausality {
                // The cancel request names the progress only by its id.
                provider.cancelProgress(progress.id)
              }
            }
          }
        )
      }
      else {
        row.Spacer(modifier = Modifier.height(row.tinyGhostButtonStyle().decorations.height))
      }
    }
  }
}
