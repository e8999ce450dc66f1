package fleet.workspace.spring.boot

import fleet.api.FileAddress
import fleet.java.common.addToCp
import fleet.kernel.plugins.PluginScope
import fleet.spring.boot.protocol.SpringBootRunTask
import fleet.workspace.run.api.RunOutput

private const val ACTIVE_PROFILES_OPTION = "-Dspring.profiles.active="

/** The task with its active profiles joined to those its options already name in `-Dspring.profiles.active=`. */
fun SpringBootRunTask.withActiveProfilesOptionMerged(): SpringBootRunTask {
  if (activeProfiles.isEmpty()) return this
  val given = options.filter { it.startsWith(ACTIVE_PROFILES_OPTION) }
  val profiles = (given.flatMap { it.removePrefix(ACTIVE_PROFILES_OPTION).split(',') } + activeProfiles).map(String::trim).filter(String::isNotEmpty).distinct()
  return copy(options = options - given.toSet() + (ACTIVE_PROFILES_OPTION + profiles.joinToString(",")))
}

/** The run settings that a smart-mode backend keeps for the application; no backend here serves them, so none (null). */
fun SpringBootRunTask.applySpringBootSettingsByBackend(): SpringBootRunTask? = null

/** The task with the settings of its own configuration applied: its active profiles. */
fun SpringBootRunTask.applySpringBootSettings(): SpringBootRunTask = withActiveProfilesOptionMerged()

/** The task with [classpath] added to its JVM options (to the module path if [useModulePath]); a blank one changes nothing. */
suspend fun SpringBootRunTask.addToCp(classpath: String, workingDir: FileAddress, useModulePath: Boolean): SpringBootRunTask {
  if (classpath.isBlank()) {
    return this
  }
  val newOptions = addToCp(options, classpath, workingDir, useModulePath)
  return copy(options = newOptions)
}

/** [fleet.workspace.run.api.runProcess] in the form whose caller names the executable [command] and the plugin's [scope]. */
internal suspend fun runProcess(
  title: String,
  command: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  environment: Map<String, String>,
  pty: Boolean,
  scope: PluginScope,
): RunOutput = fleet.workspace.run.api.runProcess(title, command, arguments, workingDirectory, environment, pty, null, scope)
