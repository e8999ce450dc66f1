/*
 * Supplies the composable drawn for SuspendInlay values. It reuses contextMenu from InlayHintView,
 * so suspend icons offer the same disable action as text hints.
 */
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope

import elnovia.ElnoviaContext

// Renders a suspend inlay as a vertically centered icon that carries the inlay hint context menu.
internal object SuspendInlayViewSuspendInlayExtClosure : @Composable (ElnoviaContext, SuspendInlay) -> Unit {
  /**
   * fillMaxHeight with centered arrangement keeps the icon in the middle of the available height.
   * The plugin scope is read with the renderer as receiver, just as daemonInlay reads it through
   * its own ElnoviaContext receiver.
   */
  @Composable override fun invoke(renderer: ElnoviaContext, inlay: SuspendInlay) {
    renderer.Column(modifier = Modifier
                      .fillMaxHeight()
                      .contextMenu(pluginScope = with(renderer) { localPluginScope.current }),
                    verticalArrangement = Arrangement.Center) {
      Icon(icon = IconKeys.Editor.suspend)
    }
  }
}
