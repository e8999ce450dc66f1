package fleet.frontend.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.DpOffset
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

/**
 * The form that names the popup's [focusPolicy] and its [placement] against the anchor. With [clippingStrategy] the
 * rendered content is clipped to the popup's bounds; with [implicitClosingCondition] a click outside the popup closes
 * it. [onCloseCallback] gives, for the anchor's point, the point the popup goes to: the content is moved by the shift
 * it gives. Closing the popup closes its entity.
 */
@JvmName("toEditorPopupOfPlacement")
fun <T : EditorPopupEntity> T.toEditorPopup(
  pluginScope: PluginScope,
  focusPolicy: PopupFocusPolicy,
  placement: PopupPlace,
  clippingStrategy: Boolean,
  implicitClosingCondition: Boolean,
  onCloseCallback: @Composable ElnoviaContext.(point: DpOffset) -> DpOffset,
  content: @Composable ElnoviaContext.(T) -> Unit,
): EditorPopup =
  toEditorPopup(pluginScope = pluginScope,
                focusBehavior = focusPolicy,
                position = placement,
                triggerCloseOnOutsideClick = implicitClosingCondition) { entity ->
    val context = this
    val shift = onCloseCallback(DpOffset.Zero)
    val clip = if (clippingStrategy) Modifier.clipToBounds() else Modifier
    Box(Modifier.offset(shift.x, shift.y).then(clip)) {
      content(context, entity)
    }
  }
