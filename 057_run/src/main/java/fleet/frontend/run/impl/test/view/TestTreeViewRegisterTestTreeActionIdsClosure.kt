package fleet.frontend.run.impl.test.view

import elnovia.model.ActionId

/**
 * Supplies the ids of the test tree's actions for the action reports.
 */
internal object TestTreeViewRegisterTestTreeActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = TestTreeActionIds.entries.map { it.id }
}
