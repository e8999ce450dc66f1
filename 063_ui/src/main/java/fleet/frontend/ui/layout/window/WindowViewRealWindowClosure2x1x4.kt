package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

/**
 * Content of the window's root box: holds whether each panel (left, right, bottom, main) is the
 * current drag-and-drop target, none at first, and lays out the window body with them.
 */
internal class WindowViewRealWindowClosure2x1x4(
  private val windowEntity: WindowEntity,
  private val pluginScope: PluginScope,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    val isLeftUnderDnD = remember { mutableStateOf(false) }
    val isRightUnderDnD = remember { mutableStateOf(false) }
    val isBottomUnderDnD = remember { mutableStateOf(false) }
    val isMainUnderDnD = remember { mutableStateOf(false) }
    WindowViewRealWindowClosure2x1x4x1(windowEntity, isLeftUnderDnD, isRightUnderDnD, isBottomUnderDnD, isMainUnderDnD)
      .invoke(boxScope)
  }
}
