/*
 * Builds the quick-fix popup footer by looking up the shortcut bound to the toggle-preview trigger
 * and passing the resulting hint text to the row closure. The row is wrapped in a modifier that
 * makes it non-focusable, gives it the secondary background and pads it 12 dp horizontally and 7
 * dp vertically.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier
import elnovia.ui.components.triggerToShortcut

internal object AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1 : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    val shortcutData = context.triggerToShortcut(CommonTrigger.ToggleQuickFixesPreview)
    // A null shortcut means no key is bound to the trigger, so the hint asks for a click instead
    // of naming a key.
    val toggleQuickFixesPreview = if (shortcutData != null) {
      "Toggle preview $shortcutData"
    }
    else {
      "Click to toggle fix preview"
    }
    // do not focus this row
    context.withModifier(
      Modifier.nonFocusable().background(context.theme[ThemeKeys.backgroundSecondary]).padding(horizontal = 12.dp, vertical = 7.dp),
      AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1x1(toggleQuickFixesPreview)
    )
  }
}
