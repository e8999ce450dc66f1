/*
 * Adds a suite child to the modified node, keyed by the BeforeSuiteEvent's wrapped test id, titled
 * by the event name, marked running, with the event attached as payload.
 */
package fleet.gradle.workspace

import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier

internal class GradleEventProcessorProcessGradleTestEventsClosure2x1(private val event: GradleTestEvent) : (TestNodeModifier) -> Unit {
  override fun invoke(modifier: TestNodeModifier) {
    // Callers must pass a BeforeSuiteEvent, or this cast throws ClassCastException.
    modifier.addChild((event as BeforeSuiteEvent).testId.wrap(), TestNodeType.TEST_SUITE) { it.run {
      title = event.name
      status = TestingState.RUNNING

      addTestEventPayload(event)
    } }
  }
}
