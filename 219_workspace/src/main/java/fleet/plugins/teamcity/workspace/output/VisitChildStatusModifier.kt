/*
 * Computes a status from the captured entity's children and writes it through the modifier.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier

/**
 * Modifies a node's status according to its child node statuses
 */
internal class VisitChildStatusModifier(private val testNode: TestNodeEntity) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        // Failure wins: FAILED plus SKIPPED children give FAILED, while a SKIPPED plus RUNNING mix
        // gives SUCCEED.
        val newStatus = when {
            testNode.childNodes.any { childNode -> childNode.status == TestingState.FAILED } -> {
                TestingState.FAILED
            }
            // all() is true when there are no children, so a childless node becomes SKIPPED.
            testNode.childNodes.all { childNode -> childNode.status == TestingState.SKIPPED } -> {
                TestingState.SKIPPED
            }
            else -> TestingState.SUCCEED
        }
        modifier.status = newStatus
    }
}
