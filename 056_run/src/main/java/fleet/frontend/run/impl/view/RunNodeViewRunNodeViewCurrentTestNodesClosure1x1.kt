/*
 * Supplies a new empty list of test nodes each time it is invoked.
 */
package fleet.frontend.run.impl.view

import fleet.common.run.api.test.TestNodeEntity

internal object RunNodeViewRunNodeViewCurrentTestNodesClosure1x1 : () -> List<TestNodeEntity> {
  override fun invoke() = listOf<TestNodeEntity>()
}
