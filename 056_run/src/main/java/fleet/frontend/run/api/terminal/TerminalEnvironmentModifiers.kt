/*
 * Rewrites a RunTask's environment so that a variable is forcibly set or prepended to. When the
 * task's shell supports integration, the change is stored under a separate marker key, and its
 * value is built from that key's earlier value. Otherwise a warning is logged and the variable
 * itself is changed directly. Both public entry points go through forceUpdateEnvironment, which
 * picks the path and the shell-specific modifier.
 */
package fleet.frontend.run.api.terminal

import fleet.api.Os
import fleet.api.getEnvironment
import fleet.api.isMacos
import fleet.api.isWindows
import fleet.common.fs.fsService
import fleet.common.topology.Host
import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger {}

/**
 * The modifier ignores the earlier marker value, so a repeated call for the same key replaces it.
 */
suspend fun RunTask.forceSetEnvironment(key: String, value: String) = forceUpdateEnvironment(
  this,
  "set",
  "_INTELLIJ_FORCE_SET_$key",
  { _, _ -> value },
  fallback = { task, os ->
    task.copy(environment = task.environment + (key to value))
  }
)

suspend fun RunTask.forcePrependPath(value: String) = forcePrependEnvironment(this, "PATH", value, ":", ";")

/**
 * For example, value "/x" with earlier value "/usr/bin" gives "/x:/usr/bin", and PowerShell on
 * Windows uses the Windows delimiter instead.
 */
private suspend fun forcePrependEnvironment(task: RunTask, key: String, value: String, unixDelimiter: String, windowsDelimiter: String = unixDelimiter): RunTask {
  return forceUpdateEnvironment(task,
                                "prepend",
                                "_INTELLIJ_FORCE_PREPEND_$key",
                                { _, prevVal -> value + unixDelimiter + prevVal },
                                powerShellModify = { os, prevVal ->
                                  if (os.isWindows) value + windowsDelimiter + prevVal else value + unixDelimiter + prevVal
                                },
                                { task, os ->
                                  // Without a value in the task itself, fall back to the host's environment
                                  val prevVal = task.environment[key]
                                                ?: Host.lookup(task.workingDir.hostId)?.exec?.getEnvironment()?.get(key)
                                                ?: return@forceUpdateEnvironment task
                                  // This is reached only when a previous value was found in the
                                  // task or in the host's environment.
                                  val delimiter = if (os.isWindows) windowsDelimiter else unixDelimiter
                                  val newValue = value + delimiter + prevVal
                                  task.copy(environment = task.environment + (key to newValue))
                                })
}

private suspend fun forceUpdateEnvironment(task: RunTask,
                                           actionName: String,
                                           shellKey: String,
                                           shellModify: (os: Os, prevValue: String) -> String,
                                           powerShellModify: (os: Os, prevValue: String) -> String = shellModify,
                                           fallback: suspend (task: RunTask, os: Os) -> RunTask): RunTask {
  // The os is resolved once, on first use, and throws IllegalArgumentException when the working
  // directory has no fs service.
  val os by lazy {
    requireNotNull(fsService(task.workingDir)?.os) { "No fs service for ${task.workingDir}" }
  }

  return task.shellName?.takeIf { isShellIntegrationAvailable(it, os) }?.let {
    val modify = when (it) {
      ShellName.pwsh -> powerShellModify
      else -> shellModify
    }
    // A missing marker counts as empty, so the first prepend yields a trailing delimiter, such as
    // "/x:", and later ones chain in front of it.
    val prevValue = task.environment[shellKey] ?: ""
    task.copy(environment = task.environment + (shellKey to modify(os,prevValue)))
  } ?: run {
    if (logger.isWarnEnabled) logger.warn("Forcing $actionName environment variables not implemented for shell '${task.shellName}' and os '$os'")
    fallback(task, os)
  }
}

/**
 * sh qualifies only on macOS, while bash, zsh, fish and pwsh qualify on any os.
 */
fun isShellIntegrationAvailable(shellName: ShellName, os: Os): Boolean = when {
  shellName == ShellName.bash -> true
  os.isMacos && shellName == ShellName.sh -> true
  shellName == ShellName.zsh -> true
  shellName == ShellName.fish -> true
  shellName == ShellName.pwsh -> true
  else -> false
}
