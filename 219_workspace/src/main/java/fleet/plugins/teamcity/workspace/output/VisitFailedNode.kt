/*
 * Unlike the other modifiers, it returns the modified node, so a caller can learn which entity it
 * marked, possibly null.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier

/**
 * Marks a node status as failed
 */
internal object VisitFailedNode : (TestNodeModifier) -> TestNodeEntity? {

    override fun invoke(modifier: TestNodeModifier): TestNodeEntity? {
        modifier.status = TestingState.FAILED
        return modifier.node
    }
}
