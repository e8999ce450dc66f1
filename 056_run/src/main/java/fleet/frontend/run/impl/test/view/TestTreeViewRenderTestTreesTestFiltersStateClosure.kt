/*
 * Supplies a fresh default TestFiltersState on each call.
 */
package fleet.frontend.run.impl.test.view

internal object TestTreeViewRenderTestTreesTestFiltersStateClosure : () -> TestFiltersState {
  override fun invoke(): TestFiltersState = TestFiltersState()
}
