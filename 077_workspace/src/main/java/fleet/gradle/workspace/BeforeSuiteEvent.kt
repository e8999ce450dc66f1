/*
 * Event data for a starting suite: its id, parent id, name, class name.
 */
package fleet.gradle.workspace

data class BeforeSuiteEvent(
  val testId: String,
  val parentTestId: String,
  val name: String,
  val fqClassName: String,
) : GradleTestEvent()
