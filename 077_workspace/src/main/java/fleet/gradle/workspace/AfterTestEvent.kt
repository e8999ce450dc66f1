/*
 * Event data for a finished test: its id, start and end times, result, and its exception message
 * and stack trace as strings.
 */
package fleet.gradle.workspace

data class AfterTestEvent(val testId: String,
                          val startTime: String,
                          val endTime: String,
                          val exceptionMessage: String,
                          val stackTrace: String,
                          val testResult: TestEventResult) : GradleTestEvent()
