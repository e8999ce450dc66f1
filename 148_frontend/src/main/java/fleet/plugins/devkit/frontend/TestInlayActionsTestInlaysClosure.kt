/*
 * Renders a TestInlay in Compose as the fixed text "Inlay!", whatever the inlay contains.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object TestInlayActionsTestInlaysClosure : @Composable (ElnoviaContext, TestInlay) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, inlay: TestInlay) {
    cx.UiText("Inlay!")
  }
}
