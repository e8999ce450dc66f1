package fleet.gradle.workspace

/**
 * A Gradle run-anything provider; all its behaviour comes from the interface.
 */
fun GradleWorkspaceRunAnythingProvider(): GradleWorkspaceRunAnythingProvider = object : GradleWorkspaceRunAnythingProvider {}
