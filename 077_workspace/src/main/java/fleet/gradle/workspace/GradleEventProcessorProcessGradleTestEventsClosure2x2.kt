/*
 * Adds a test-case child, keyed by the BeforeTestEvent's wrapped id, titled by the event name,
 * marked running, carrying the event as payload.
 */
package fleet.gradle.workspace

import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier

internal class GradleEventProcessorProcessGradleTestEventsClosure2x2(private val event: GradleTestEvent) : (TestNodeModifier) -> Unit {
  override fun invoke(modifier: TestNodeModifier) {
    // Any event other than a BeforeTestEvent throws ClassCastException here.
    modifier.addChild((event as BeforeTestEvent).testId.wrap(), TestNodeType.TEST_CASE) { it.run {
      title = event.name
      status = TestingState.RUNNING

      addTestEventPayload(event)
    } }
  }
}
