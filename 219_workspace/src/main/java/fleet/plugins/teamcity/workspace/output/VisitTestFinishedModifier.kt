/*
 * Node modifier for a test-finish message. It records the duration and promotes RUNNING to
 * SUCCEED, keeping statuses set earlier, such as FAILED.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.TestFinished

internal class VisitTestFinishedModifier(private val message: ServiceMessage) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        if (modifier.status == TestingState.RUNNING) {
            modifier.status = TestingState.SUCCEED
        }
        // A missing duration is stored as 0, and the cast fails unless the message is a
        // TestFinished.
        modifier.duration = (message as TestFinished).testDuration?.toLong() ?: 0
    }
}
