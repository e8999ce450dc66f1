package fleet.mercury.workspace.compose

import fleet.api.FileAddress
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class WebAddDebugParametersPreprocessorTest {
  // A browser run of a subproject names its task with the project path, as Gradle runs it.
  @Test
  fun aBrowserRunOfASubprojectGetsTheDebugInitScript(): Unit = runBlocking {
    val task = RunTask("app browser run", GradleRunTask.TYPE, FileAddress.INVALID,
                       Json.encodeToJsonElement(GradleRunTask.serializer(), GradleRunTask(listOf(":app:jsBrowserDevelopmentRun"))),
                       emptyMap())
    val preprocessed = WebAddDebugParametersPreprocessor(0).preprocess(task)
    val gradleTask = Json.decodeFromJsonElement(GradleRunTask.serializer(), preprocessed.task)
    assertEquals(setOf("wasmJsTasksDebugInitScript"), gradleTask.initScripts.keys)
  }
}
