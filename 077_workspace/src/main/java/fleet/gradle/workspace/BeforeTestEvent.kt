/*
 * Event data for a starting test: its id, parent id, name, class name.
 */
package fleet.gradle.workspace

data class BeforeTestEvent(
  val testId: String,
  val parentTestId: String,
  val name: String,
  val fqClassName: String,
) : GradleTestEvent()
