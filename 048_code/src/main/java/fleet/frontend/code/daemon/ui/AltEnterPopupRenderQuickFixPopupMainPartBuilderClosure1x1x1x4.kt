/*
 * Draws one horizontal separator stretched to the full width it is given, using the theme
 * component within the supplied render context.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.horizontalSeparator

import elnovia.ElnoviaContext

internal object AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(renderCtx: ElnoviaContext) {
    with(renderCtx) {
      horizontalSeparator(modifier = Modifier.fillMaxWidth())
    }
  }
}
