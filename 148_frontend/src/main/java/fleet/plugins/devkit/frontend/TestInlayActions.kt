package fleet.plugins.devkit.frontend

import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.inlayRenderer
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId

/**
 * Test inlays for developers of the program: the renderer that draws every [TestInlay], and an
 * internal action that adds one at the caret selection of the current editor.
 */
fun ContributionScope.testInlays() {
  inlayRenderer(TestInlay::class, TestInlayActionsTestInlaysClosure)
  actions(InternalAction(ActionId("development/add-test-inlay"), "Add Test Inlay", perform = TestInlayActionsTestInlaysClosure2))
}
