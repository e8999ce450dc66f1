/*
 * Event data for a finished suite: id, start and end times, result.
 */
package fleet.gradle.workspace

data class AfterSuiteEvent(
  val testId: String,
  val startTime: String,
  val endTime: String,
  val testResult: TestEventResult,
) : GradleTestEvent()
