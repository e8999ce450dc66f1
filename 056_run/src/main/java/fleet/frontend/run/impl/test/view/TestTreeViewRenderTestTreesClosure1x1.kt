/*
 * Turns the selected test nodes into navigation targets, ignoring the action context and dropping
 * any node whose navigationParameters() returns null.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import fleet.frontend.navigation.NavigationParameters
import elnovia.model.ActionContext

internal class TestTreeViewRenderTestTreesClosure1x1(
  private val selectedNodes: List<TestNodeEntity>,
) : suspend (ActionContext) -> List<NavigationParameters> {
  override suspend fun invoke(context: ActionContext): List<NavigationParameters> = selectedNodes.mapNotNull {
    it.navigationParameters()
  }
}
