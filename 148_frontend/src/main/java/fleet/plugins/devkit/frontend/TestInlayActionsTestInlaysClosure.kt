package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * Renders every TestInlay as the fixed text "Inlay!".
 */
internal object TestInlayActionsTestInlaysClosure : (ElnoviaContext, TestInlay) -> Unit {
  override fun invoke(cx: ElnoviaContext, inlay: TestInlay) {
    cx.UiText("Inlay!")
  }
}
