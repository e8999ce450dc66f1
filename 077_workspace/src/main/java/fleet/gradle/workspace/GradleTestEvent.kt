package fleet.gradle.workspace

/** An event of a Gradle test run: a suite or test starting or ending, or a configuration error. */
sealed class GradleTestEvent
