/*
 * Prepares a terminal run task so that the shell starts with a Python virtual or conda environment
 * activated. The preprocess method returns the task unchanged, or with only a location added, when
 * the setting is off, no Python toolchain resolves, the toolchain is neither a virtual env nor
 * conda, or the shell is unknown. PowerShell gets an activation command built here, while other
 * shells need shell integration and an activate script lookup. Activation travels in a copied
 * environment under JEDITERM_SOURCE, plus JEDITERM_SOURCE_ARGS for non-PowerShell shells.
 */
package fleet.language.python

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.child
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.parent
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.api.terminal.shellName
import fleet.frontend.run.api.terminal.isShellIntegrationAvailable
import fleet.protocol.run.RunTask
import fleet.python.common.conda.getCondaExecutable
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.python.protocol.PythonToolchainFramework
import fleet.python.protocol.getPythonToolchainFramework
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription

class PythonVirtualEnvTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess $runTask with python virtual env" }
    if (!querySettingsKey(activateVirtualEnv)) {
      return runTask
    }
    // A task without a location takes the first project root of its working directory that has a
    // Python executable configured; if no root has one, withLocation receives null.
    val taskWithLocation = run {
      if (runTask.location() != null) {
        runTask
      }
      else {
        runTask.withLocation(
          findProjectRoots(runTask.workingDir)
            .firstOrNull {
              get(PYTHON_EXECUTABLE_KEY, it) != null
            }
        )
      }
    }
    // The toolchain is resolved from the task with the location filled in above, so a newly found
    // project root decides which Python is used.
    val runtime = taskWithLocation.getToolchainDescription(PYTHON_EXECUTABLE_KEY) ?: return taskWithLocation
    logger.debug { "Python runtime descriptor: $runtime" }
    val runtimeAddress = runtime.fileAddress
    val isVirtualEnv = run {
      val virtualEnvType = runtime.properties.getPythonToolchainFramework()
      // Conda environments are included, so both conda and non-conda virtual environments are
      // activated.
      virtualEnvType != null && (virtualEnvType.isVirtualEnv || virtualEnvType == PythonToolchainFramework.CONDA)
    }
    if (!isVirtualEnv) {
      logger.debug { "No virtual env detected" }
      return taskWithLocation
    }
    logger.debug { "Virtual env detected" }
    // A missing filesystem throws here, while the PowerShell helper returns null for the same
    // case.
    val fs = Filesystem.lookup(runtimeAddress.hostId)
             ?: throw IllegalArgumentException("No Filesystem for $runtimeAddress")
    val shellName = taskWithLocation.shellName ?: return taskWithLocation
    // PowerShell is handled before the shell integration check, and a null from the helper leaves
    // the task as it was.
    if (shellName == ShellName.pwsh) {
      return taskWithLocation.toTaskForPowerShell(runtime) ?: taskWithLocation
    }
    if (!isShellIntegrationAvailable(shellName, fs.os)) return taskWithLocation
    logger.debug { "Search venv activation script" }
    // Edits go into a mutable copy, so the original task's environment map stays untouched.
    val environment = taskWithLocation.environment.toMutableMap()
    val activateScript = findActivateScript(runtime, shellName)
    if (activateScript != null) {
      environment["JEDITERM_SOURCE"] = activateScript.first
      // A script found without arguments still sets this variable, to an empty string.
      environment["JEDITERM_SOURCE_ARGS"] = activateScript.second ?: ""
    }
    // This copy is made even when no script was found, in which case its environment equals the
    // original one.
    return taskWithLocation.copy(environment = environment)
  }


  /**
   * Returns a task whose JEDITERM_SOURCE holds a PowerShell command, or null when the filesystem,
   * the executable's parent folder or activate.ps1 cannot be found.
   */
  private suspend fun RunTask.toTaskForPowerShell(runtime: ToolchainDescription): RunTask? {
    logger.debug { "Generate venv activation task for powershell" }

    val runtimeAddress = runtime.fileAddress
    val fs = Filesystem.lookup(runtimeAddress.hostId) ?: return null
    val framework = runtime.properties.getPythonToolchainFramework()
    if (framework == PythonToolchainFramework.CONDA) {
      val condaPath = runtime.getCondaExecutable()
      if (condaPath == null || !fs.fs.exists(condaPath.path)) {
        logger.warn("Can't find condaPath, will not activate conda")
        // A missing conda executable does not fall back to the plain task; the shell instead runs
        // Write-Error with the not-activated message.
        val environment = environment + ("JEDITERM_SOURCE" to "Write-Error ${getNotActivatedCommand("conda")}")
        return copy(environment = environment)
      }
      val activationScript = getCondaActivationScript(runtimeAddress, condaPath, fs.os)
      val environment = environment + ("JEDITERM_SOURCE" to activationScript)
      return copy(environment = environment)
    }
    else {
      // For non-conda environments activate.ps1 is expected in the same folder as the Python
      // executable.
      val virtualEnvRoot = runtimeAddress.parent() ?: return null
      val virtualEnvProfile = virtualEnvRoot.child("activate.ps1") ?: return null
      if (!fs.fs.exists(virtualEnvProfile.path)) {
        return null
      }
      // The call operator runs the script, and the path sits in single quotes with inner quotes
      // doubled, so a folder named O'Neil appears as O''Neil inside the quotes.
      val activationScript = "& '${virtualEnvProfile.path.joinToString().escapeSingleQuotes()}'"
      val environment = environment + ("JEDITERM_SOURCE" to activationScript)
      return copy(environment = environment)
    }
  }

  /**
   * Builds a PowerShell snippet that loads conda's shell hook, activates the environment folder,
   * and prints the not-activated message if activation throws.
   */
  private fun getCondaActivationScript(
    runtimeAddress: FileAddress,
    condaPath: FileAddress,
    os: Os,
  ): String {
    // The environment root is the executable's parent on Windows, for example env/python.exe gives
    // env, and its grandparent elsewhere, for example env/bin/python gives env.
    val environmentPath =
      if (os.isWindows) {
        runtimeAddress.path.parent()!! // python runtime is in the root folder on windows envs
      }
      else {
        runtimeAddress.path.parent()!!.parent()!!
      }
    val environmentStrPath = environmentPath.joinToString().escapeSingleQuotes()
    val condaPathStr = condaPath.path.joinToString().escapeSingleQuotes()
    val notActivatedCommand = getNotActivatedCommand(condaPathStr)

    return """
      & '${condaPathStr}' shell.powershell hook | Out-String | Invoke-Expression ; 
      try { 
        conda activate '$environmentStrPath' 
      } catch { 
        Write-Host('$notActivatedCommand') 
      }
    """.trimIndent()
  }

  // PowerShell single-quoted strings escape a quote by doubling it
  private fun String.escapeSingleQuotes(): String {
    return this.replace("'", "''")
  }
}
