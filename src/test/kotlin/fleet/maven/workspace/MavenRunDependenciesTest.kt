package fleet.maven.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.maven.protocol.MavenRunTask
import fleet.maven.protocol.MavenTask
import fleet.protocol.run.RunTask
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

class MavenRunDependenciesTest {
  // A maven-run configuration without a module first builds the whole project: Maven is started with the install goal
  // once, not with install as a goal and again as an extra argument.
  @Test
  fun `a maven run without a module installs the project once before it runs`(): Unit = runBlocking {
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.fromNioPath(Files.createTempDirectory("ws")))
    val run = RunTask("run Main", MavenRunTask.TYPE, dir, Json.encodeToJsonElement(MavenRunTask(mainClass = "Main")))
    val build = BuildMavenRunPreprocessor(0).preprocess(run).dependencies.single()
    val mavenTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MavenTask>(build.task)
    // the command line MavenLauncher gives Maven
    assertEquals(listOf("install"), mavenTask.tasks.dequote() + mavenTask.args)
  }
}
