/*
 * A test tree callback that does nothing with the modifier it receives.
 */
package fleet.workspace.run.api.test

internal object TestNodeModifierApiCreateTestTreeClosure : (TestNodeModifier) -> Unit {
  override operator fun invoke(ignored: TestNodeModifier) {}
}
