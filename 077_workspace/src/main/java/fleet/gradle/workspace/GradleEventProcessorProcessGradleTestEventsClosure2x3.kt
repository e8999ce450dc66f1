/*
 * Closes a suite node from an AfterSuiteEvent, setting its mapped result state and elapsed time.
 */
package fleet.gradle.workspace

import fleet.workspace.run.api.test.TestNodeModifier

internal class GradleEventProcessorProcessGradleTestEventsClosure2x3(private val event: GradleTestEvent) : (TestNodeModifier) -> Unit {
  override fun invoke(modifier: TestNodeModifier) {
    modifier.status = (event as AfterSuiteEvent).testResult.toTestingState()
    // For example, start 1000 and end 1250 give a duration of 250.
    modifier.duration = event.endTime.toLong() - event.startTime.toLong()
  }
}
