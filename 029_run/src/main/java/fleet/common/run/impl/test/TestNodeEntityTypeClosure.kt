/*
 * Turns an entity id into a TestNodeEntity by passing it to the constructor.
 */
package fleet.common.run.impl.test

import fleet.common.run.api.test.TestNodeEntity

internal object TestNodeEntityTypeClosure : (Int) -> TestNodeEntity {
  override fun invoke(eid: Int): TestNodeEntity {
    return TestNodeEntity(eid)
  }
}
