package fleet.gradle.workspace

/** A piece of [output] that the test [testId] wrote to its standard output or to its standard error. */
data class OnOutputEvent(val testId: String, val output: String, val stdout: Boolean, val stderr: Boolean) : GradleTestEvent()
