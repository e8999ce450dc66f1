/*
 * Holds a test node and a modifier function, then applies the modifier to that node in a shared
 * change scope and returns its result.
 */
package fleet.workspace.run.api.test

import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.SharedChangeScope

internal class TestNodeModifierApiModifyClosure2x1<T>(
  private val testNode: TestNodeEntity,
  private val modifier: (TestNodeModifier) -> T,
) : (SharedChangeScope) -> T {
  override fun invoke(shared: SharedChangeScope): T {
    return shared.modifyTestNode(testNode, modifier)
  }
}
