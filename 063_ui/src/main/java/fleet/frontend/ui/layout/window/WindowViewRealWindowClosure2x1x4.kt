package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * Content of the window's root box: holds whether each panel (left, right, bottom, main) is the
 * current drag-and-drop target, none at first, and lays out the window body with them inside the window's focus
 * binding: the panel that the window's layout focuses takes the focus, and a panel that takes it becomes the focused one.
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
    val focusBinding = remember(windowEntity) {
      FocusBinding(
        WindowViewRealWindowFocusBindingClosure2x1x4x1x1(windowEntity),
        WindowViewRealWindowFocusBindingClosure2x1x4x1x2(pluginScope, windowEntity)
      )
    }
    (boxScope as ElnoviaContext).Box(Modifier.focusBinding(focusBinding), propagateMinConstraints = true) {
      WindowViewRealWindowClosure2x1x4x1(windowEntity, isLeftUnderDnD, isRightUnderDnD, isBottomUnderDnD, isMainUnderDnD)
        .invoke(this)
    }
  }
}
