/*
 * Launches Maven for tasks whose JSON payload decodes to MavenTask. The launcher strips quotes
 * from task names, appends the extra arguments and hands them to runMaven. runMaven merges the
 * environment, sets JAVA_HOME when a JDK is found and picks the executable from the Maven
 * toolchain or from the downloaded distribution. It also adds the user settings file unless a
 * settings flag was already passed. createMavenBuildExtensions registers the dependency
 * preprocessor and this launcher for MavenTask.TYPE.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.getEnvironment
import fleet.api.getSeparator
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.java.common.findJavaHome
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.maven.protocol.MAVEN_TOOLCHAIN_KEY
import fleet.maven.protocol.MAVEN_USER_SETTINGS_TOOLCHAIN_KEY
import fleet.maven.protocol.MavenTask
import fleet.maven.protocol.isDefaultSettings
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class MavenLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<MavenLauncher>(MavenLauncher::class, ::MavenLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val mavenTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MavenTask>(runTask.task)
    /**
     * Task names come first and the raw args follow, so ["\"clean\"", "install"] plus ["-q"]
     * yields clean, install, -q.
     */
    val sanitizedTasks = mavenTask.tasks.dequote()
    val args = sanitizedTasks + mavenTask.args

    return runMaven(runTask, args)
  }
}

private const val MAVEN_NAME = "apache-maven"
private const val MAVEN_VERSION = "3.8.4"
private const val MAVEN_URI =
  "https://cache-redirector.jetbrains.com/archive.apache.org/dist/maven/maven-3/3.8.4/binaries/apache-maven-3.8.4-bin.zip"

/**
 * Quotes are removed only when present on both ends: "\"clean\"" becomes clean, while "\"clean"
 * stays as it is.
 */
internal fun List<String>.dequote(): List<String> = map { it.removeSurrounding("\"") }

internal suspend fun runMaven(runTask: RunTask, args: List<String>): RunOutput {
  val hostId = runTask.workingDir.hostId
  val projectPath = runTask.projectDir()
  // A task whose working directory points at an unknown host fails here before any process starts.
  val host = Host.lookup(hostId) ?: throw IllegalArgumentException("Cannot find host for $hostId ")

  // Start from the host's system environment, then let the task's own variables overwrite any key
  // present in both.
  val systemEnv = host.exec.getEnvironment()
  val env = systemEnv.toMutableMap()
  env.putAll(runTask.environment)

  // A JDK found for the project replaces any JAVA_HOME from the system or the task.
  val jdkHome = findJavaHome(hostId, projectPath)
  if (jdkHome != null) {
    env["JAVA_HOME"] = jdkHome
  }

  val mavenPathDescription = runTask.getToolchainDescription(MAVEN_TOOLCHAIN_KEY)

  // A configured Maven toolchain path wins; otherwise the !! requires the "apache-maven" meta
  // entry set by BuildMavenDependenciesPreprocessor.
  val executable =
    mavenPathDescription?.fileAddress?.path?.joinToString()
    ?: findMavenExecutableInDownloads(host.os, runTask.meta[MAVEN_NAME]!!)

  // Only the exact tokens -s and --settings are recognised; a joined form such as --settings=file
  // does not match.
  val settingsFileArgumentsSpecified = args.any { it == "-s" || it == "--settings" }
  // Empty arguments are dropped before launch.
  val arguments = args.filter { it.isNotEmpty() }.toMutableList()
  if (!settingsFileArgumentsSpecified) {
    val userSettings = runTask.getToolchainDescription(MAVEN_USER_SETTINGS_TOOLCHAIN_KEY)
    // A null isDefaultSettings counts as non-default, so the settings file is passed in that case
    // too.
    if (userSettings != null && userSettings.properties.isDefaultSettings != true) {
      arguments.addAll(listOf("-s", userSettings.fileAddress.path.joinToString()))
    }
  }
  return runProcess(
    runTask.title,
    executable,
    arguments,
    workingDirectory = runTask.workingDir,
    environment = env, scope = findPluginScope(MavenWorkspacePlugin)
  )
}

/**
 * Joins the parts with the OS separator; with "/" and downloadedPath "/d", the result is
 * "/d/apache-maven-3.8.4/" followed by mavenBinPath(os).
 */
fun findMavenExecutableInDownloads(os: Os, downloadedPath: String): String {
  val mavenPath = listOf(downloadedPath, "${MAVEN_NAME}-${MAVEN_VERSION}", mavenBinPath(os))
  return mavenPath.joinToString(separator = getSeparator(os).toString())
}

fun ContributionScope.createMavenBuildExtensions() {
  new(BuildMavenDependenciesPreprocessor) {
    this[RunTaskPreprocessor.typeAttr] = MavenTask.TYPE
  }
  new(MavenLauncher) {
    this[RunTaskLauncher.typeAttr] = MavenTask.TYPE
  }
}

val mavenDependency: DownloadRunTask = DownloadRunTask(
  MAVEN_NAME,
  MAVEN_VERSION,
  MAVEN_URI,
  true,
  listOf("bin/mvn"),
)
