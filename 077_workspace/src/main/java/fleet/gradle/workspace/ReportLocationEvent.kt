package fleet.gradle.workspace

/** Where Gradle wrote the test report of the run; the test tree does not use it. */
data class ReportLocationEvent(val location: String) : GradleTestEvent()
