/*
 * Works out which shell a run task uses. Only command-line and Alacritty tasks are decoded, both
 * as CommandLineTask. The shell is then resolved against the OS of the working directory's file
 * system. Any other task type yields null.
 */
@file:JvmName("ShellNameKt")

package fleet.frontend.run.api.terminal

import fleet.common.fs.fsService
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.frontend.run.impl.terminal.shellName
import fleet.protocol.run.AlacrittyTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.decodeFromJsonElement

private val logger by lazy { KLoggers.logger() }

val RunTask.shellName: ShellName?
  get() {
    return if (type == CommandLineTask.TYPE || type == AlacrittyTask.TYPE) {
      // Unknown keys are ignored, so Alacritty-specific fields are dropped.
      val configuration = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CommandLineTask>(task)
      // Throws instead of returning null when the directory has no file-system service.
      val os = requireNotNull(fsService(workingDir)) { "No fs service for $workingDir" }.os
      configuration.shellName(os)
    }
    else {
      logger.debug {
        "Cannot get shellName from ${this@shellName}"
      }
      null
    }
  }
