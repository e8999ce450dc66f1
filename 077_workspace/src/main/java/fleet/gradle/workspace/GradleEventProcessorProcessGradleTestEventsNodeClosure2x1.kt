/*
 * Closes a test-case node from an AfterTestEvent, setting its mapped result state and elapsed
 * time, then returns the modified node.
 */
package fleet.gradle.workspace

import fleet.common.run.api.test.TestNodeEntity
import fleet.workspace.run.api.test.TestNodeModifier

internal class GradleEventProcessorProcessGradleTestEventsNodeClosure2x1(private val event: GradleTestEvent) : (TestNodeModifier) -> TestNodeEntity {
  override fun invoke(modifier: TestNodeModifier): TestNodeEntity {
    modifier.status = (event as AfterTestEvent).testResult.toTestingState()
    // Both times are converted to Long before subtracting.
    modifier.duration = event.endTime.toLong() - event.startTime.toLong()

    return modifier.node
  }
}
