package fleet.gradle.workspace

/** How a Gradle test or suite ended. */
enum class TestEventResult { SUCCESS, FAILURE, SKIPPED }
