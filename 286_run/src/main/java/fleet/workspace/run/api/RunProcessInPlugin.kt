package fleet.workspace.run.api

import fleet.api.FileAddress
import fleet.kernel.plugins.PluginScope

/** [runProcess] in the form whose callers pass the plugin that owns the process and open a console for it on request. */
suspend fun runProcess(
  title: String,
  executable: String,
  arguments: List<String>,
  workingDir: FileAddress,
  env: Map<String, String>,
  shouldOpenConsole: Boolean = true,
  plugin: PluginScope,
): RunOutput = runProcess(title, executable, arguments, workingDir, env, shouldOpenConsole, null, plugin)
