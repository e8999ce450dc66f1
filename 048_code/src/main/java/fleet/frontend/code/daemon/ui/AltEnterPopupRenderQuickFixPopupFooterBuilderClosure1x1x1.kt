/*
 * Renders the quick-fix popup footer. It looks up the shortcut bound to the preview-toggle trigger
 * and builds the footer text from it. It then passes that text to a further closure, drawn in a
 * non-focusable, padded strip on the secondary theme background.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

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

internal object AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(renderCtx: ElnoviaContext) {
    with(renderCtx) {
      val showPreviewShortcut = triggerToShortcut(CommonTrigger.ToggleQuickFixesPreview)
      // When no shortcut is bound to the trigger, the text falls back to a click hint instead of
      // naming a shortcut.
      val footerText = if (showPreviewShortcut != null) {
        "Toggle preview $showPreviewShortcut"
      }
      else {
        "Click to toggle fix preview"
      }
      withModifier(Modifier
                     .nonFocusable()
                     .background(theme[ThemeKeys.backgroundSecondary])
                     .padding(horizontal = 12.dp, vertical = 7.dp),
                   AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1x1(footerText))
    }
  }
}
