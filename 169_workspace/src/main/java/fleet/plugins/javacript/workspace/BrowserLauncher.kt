/*
 * Starts a browser for a run task and returns the running process. The executable is either a
 * configured path that exists on the host or the first installed candidate found for the task's
 * browser kind. Arguments are the task's command-line options, its URL and, in debug runs, extra
 * flags. A fresh, randomly named profile directory is prepared first. After start, debug runs on
 * Windows get a process watcher, and a handler is attached to process termination.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.api.isMacos
import fleet.common.run.api.configuration
import fleet.common.run.api.debug
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javascript.common.node.detectCommonSystemExecutable
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlin.random.Random

internal data class BrowserLauncher(
  override val eid: Int
): RunTaskLauncher {

  override suspend fun launch(runTask: RunTask): RunOutput {
    val browserTask = runTask.configuration<BrowserTask>()
    val browserExecutableArgs = browserTask.commandLineOptions.toTypedArray()
    val host = Host.lookup((runTask.projectDir() ?: runTask.workingDir).hostId)
    // The configured path is kept only when the host's file system is known and the path exists
    // there. Otherwise it stays null and the lookup by browser kind is used.
    val manuallySetExecutable: ProtocolPath? = browserTask.browserExecutablePath?.let { browserExecutablePath ->
      host?.fs?.let { fileSystem ->
        ProtocolPath.of(browserExecutablePath, fileSystem.os).takeIf { path ->
          fileSystem.fs.exists(path)
        }
      }
    }

    // Falls back to the project dir, then the working dir, when the host home is unknown.
    // Random.nextInt gives a new name per launch, and it can be negative, e.g. "chrome--42".
    val userDataDir = (host?.fs?.userHome ?: runTask.projectDir() ?: runTask.workingDir)
      .child(".fleet", "chrome-${Random.nextInt()}")

    val fileSystem = host?.fs?.fs

    // A failed creation is discarded by getOrNull. In that case the later --user-data-dir flag is
    // simply left out, because it is added only if the directory exists.
    if (fileSystem?.exists(userDataDir.path) != true) {
      fileSystem?.createDirectoryAll(userDataDir.path)?.getOrNull()
    }

    // With a configured executable, no --enable-logging, --user-data-dir or browser default
    // options are passed. Blank entries are dropped in both branches.
    val (commandArgs, executableFile) = if (manuallySetExecutable != null) {
      listOfNotNull(*browserExecutableArgs, browserTask.url,
                    "--remote-debugging-port=0".takeIf { runTask.debug })
        .filter(String::isNotBlank) to manuallySetExecutable
    }
    else {

      val browserExecutable = browserExecutables.find { it.browserKind == browserTask.browserKind }
                              ?: return failedPanel(
                                runTask,
                                "Browser ${browserTask.browserKind.capitalize()} not supported.")

      val commandArgs = listOfNotNull(
        *browserExecutableArgs,
        browserTask.url,
        "--remote-debugging-port=0".takeIf { runTask.debug },
        "--enable-logging".takeIf { runTask.debug },
        "--user-data-dir=${userDataDir.path.joinToString()}"
          .takeIf { runTask.debug && fileSystem?.exists(userDataDir.path) == true },
        *browserExecutable.defaultOptions.toTypedArray()
      ).filter(String::isNotBlank)

      // Candidates are tried in order: the plain name first, then one per nightly suffix. For name
      // "chrome" and suffix "beta" this gives "chrome-beta" on Linux, "chrome Beta" on macOS and
      // "chrome-beta.exe" on Windows.
      val executables = buildList {
        val executableName =
          when (host?.os) {
            Os.Windows -> browserExecutable.executableName.windows
            Os.Macos -> browserExecutable.executableName.macos
            else -> browserExecutable.executableName.linux
          }
        val ext = if (host?.os == Os.Windows) ".exe" else ""
        add(executableName + ext)

        for (nightlySuffix in browserExecutable.executableName.nightlySuffixes) {
          val nightlyBuild = buildString {
            append(executableName)
            append(if (host?.os?.isMacos() == true) " ${nightlySuffix.capitalize()}" else "-$nightlySuffix")
            append(ext)
          }
          add(nightlyBuild)
        }
      }

      // The first candidate the detector resolves wins. With no known host every candidate yields
      // null, so the failure panel is returned.
      val executableFile = executables.firstNotNullOfOrNull { executable ->
        host?.let {
          detectCommonSystemExecutable(
            host = host,
            name = executable,
            env = runTask.environment,
            dirOnWindows = browserExecutable.dirOnWindows
          )
        }
      } ?: return failedPanel(runTask, "Browser executable not found.\r\nMake sure that ${browserTask.browserKind.capitalize()} is installed on your machine or specify another browser to run")
      commandArgs to executableFile
    }
    val pluginScope = findPluginScope(JSWorkspacePlugin)
    val proc = runProcess(
      runTask.title,
      executableFile.joinToString(),
      commandArgs,
      runTask.workingDir,
      augmentEnv(runTask),
      scope = pluginScope
    )

    if (runTask.debug && host?.os == Os.Windows) {
      watchProcessAndStartNodeDebugIfNotYet(pluginScope, proc, host, runTask, browserTask.url)
    }

    // The handler receives the plugin scope, host and profile directory, and runs once the process
    // terminates.
    proc.execApiProcess.termination.invokeOnCompletion(BrowserLauncherLaunchClosure2x1x1(pluginScope, host, userDataDir))
    return proc
  }

  companion object : EntityType<BrowserLauncher>(BrowserLauncher::class, BrowserLauncherCompanionClosure, RunTaskLauncher.Companion)
}
