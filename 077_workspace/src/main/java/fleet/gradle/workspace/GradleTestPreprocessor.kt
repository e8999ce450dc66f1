package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

/**
 * Adds the test event logger init script to Gradle run tasks marked as tests, so their test events
 * reach the output as ijLog records; other tasks are returned unchanged.
 */
internal data class GradleTestPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    if (!runTask.meta.containsKey("IS_TEST")) return runTask
    val gradleRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(GradleRunTask.serializer(), runTask.task)
    val withTestEvents = gradleRunTask.copy(
      initScripts = gradleRunTask.initScripts + (TEST_EVENTS_INIT_SCRIPT_ID to FLEET_INIT_SCRIPT)
    )
    return runTask.copy(task = Json.encodeToJsonElement(GradleRunTask.serializer(), withTestEvents))
  }

  companion object : EntityType<GradleTestPreprocessor>(
    GradleTestPreprocessor::class,
    ::GradleTestPreprocessor,
    RunTaskPreprocessor
  ) {
    private const val TEST_EVENTS_INIT_SCRIPT_ID = "ijTestEventLogger"
  }
}
