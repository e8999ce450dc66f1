/*
 * Checks whether Docker is installed and its daemon is running on the host behind an ExecService,
 * using shell probes chosen by the host OS, and maps the outcome to a CheckState. Some states
 * carry a fix action: launching Docker Desktop on macOS or Windows, or typing a systemctl command
 * into a terminal in the given window on Linux. Linux and macOS share testProcessAndFileOnUnix,
 * which probes the process with pgrep and then the optional socket path. A nonzero exit from a
 * Desktop launch becomes an error notification.
 */
package fleet.docker.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.exists
import fleet.api.exec.processOutput
import fleet.api.getExitCode
import fleet.common.ExecService
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.getServingHostId
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.getTerminalViewTypeId

/**
 * Only the Linux branch falls through to the final mapping; the macOS, Windows and other-OS
 * branches return their CheckState directly.
 */
internal suspend fun checkDockerState(execApi: ExecService, socketFile: String?, window: WindowEntity): CheckState {
  val dockerState: DockerDaemonState =
    when (execApi.os) {
      Os.Linux -> {
        // `exit $?` makes the shell's exit status that of `command -v`, which is zero only when
        // dockerd resolves on the PATH.
        val testExec = "command -v dockerd ; exit $?"
        val whereOutput = execApi.processOutput("/bin/sh", "-c", testExec)
        val execCode = getExitCode(whereOutput.exitStatus)
        // A missing or nonzero exit code from `command -v` means dockerd is treated as not installed.
        if (execCode == null || execCode != 0) {
          return CheckState.DaemonExecutableNotFound("dockerd is not found")
        }
        execApi.testProcessAndFileOnUnix("dockerd", socketFile)
      }
      Os.Macos -> {
        // Because of `||`, the second ls runs only if the first fails, so the final status is zero
        // when Docker.app exists in either location.
        val testExec = "ls /Applications/Docker.app || ls ~/Applications/Docker.app ; exit $?"
        val lsOutput = execApi.processOutput("/bin/sh", "-c", testExec)
        val execCode = getExitCode(lsOutput.exitStatus)
        if (execCode == null || execCode != 0) {
          return CheckState.DaemonExecutableNotFound("Docker.app not found in /Applications and ~/Applications")
        }
        // macOS checks for the com.docker.backend process instead of dockerd, and its NoDaemon fix
        // opens the app with `open -a Docker`.
        val daemonState = execApi.testProcessAndFileOnUnix("com.docker.backend", socketFile)
        return when (daemonState) {
          DockerDaemonState.NoDaemon -> {
            CheckState.DaemonNotRunning("Launch Docker Desktop app to start your Docker daemon",
                                        "Launch Docker Desktop") {
              runDockerDesktop(execApi, "open", arrayOf("-a", "Docker"))
            }
          }
          DockerDaemonState.NoFile -> {
            return CheckState.NoSocket
          }
          DockerDaemonState.AllInPlace -> {
            return CheckState.AllInPlace
          }
        }
      }
      Os.Windows -> {
        val defaultDDPath = "C:\\Program Files\\Docker\\Docker\\Docker Desktop.exe"
        // The result is null when the host filesystem cannot be looked up; only a definite false
        // stops here, so a null still goes on to the tasklist probe.
        val exists = Filesystem.lookup(execApi.getServingHostId())?.fs?.exists(ProtocolPath.of(defaultDDPath, Os.Windows))
        if (exists == false) {
          return CheckState.DaemonExecutableNotFound("Docker not found at $defaultDDPath")
        }
        // findstr filters the tasklist output for the backend name, and `exit /b` turns its
        // success or failure into exit code 0 or 1.
        val out = execApi.processOutput("cmd.exe", "/c", "tasklist | findstr com.docker.backend && exit /b 0 || exit /b 1")
        val daemonCode = getExitCode(out.exitStatus)
        // findstr exits with 0 when the backend process is listed
        return if (daemonCode == 0) {
          return CheckState.AllInPlace
        }
        else {
          // Any other code, including a missing one, is treated as the daemon not running.
          CheckState.DaemonNotRunning("Launch Docker Desktop app to start your Docker daemon",
                                      fixBtnText = "Launch Docker Desktop") {
            runDockerDesktop(execApi, "start", arrayOf(defaultDDPath))
          }
        }
      }
      else -> {
        // Other systems are not probed and are reported as having no socket.
        return CheckState.NoSocket
      }
    }

  return when (dockerState) {
    DockerDaemonState.NoDaemon -> {
      // For example, socketFile "/var/run/docker.sock" yields "Docker daemon at
      // /var/run/docker.sock is not running", while null yields "Docker daemon is not running".
      val file = if (socketFile != null) " at $socketFile" else ""
      CheckState.DaemonNotRunning("Docker daemon$file is not running",
                                  "Start Daemon...") {
        window.openTerminalAndType(execApi.getServingHostId(), "sudo systemctl start docker")
      }
    }
    DockerDaemonState.NoFile -> {
      CheckState.NoSocket
    }
    DockerDaemonState.AllInPlace -> {
      CheckState.AllInPlace
    }
  }
}

private suspend fun runDockerDesktop(execApi: ExecService, dockerCmd: String, dockerCmdArgs: Array<String>) {
  // The command runs on the host behind execApi, not necessarily the local machine.
  val result = execApi.processOutput(dockerCmd, *dockerCmdArgs)
  if (getExitCode(result.exitStatus) != 0) {
    val output = "Stderr: ${result.stderrString()}"
    change { createErrorNotification("Unable to start Docker Desktop:\n$output", "Docker not started") }
  }
}

/**
 * Reuses the last focused terminal view or opens a new one, then types the command into it once
 * its terminal context becomes available.
 */
private suspend fun WindowEntity.openTerminalAndType(hostId: HostId, command: String) {
  @Suppress("UNCHECKED_CAST")
  var terminal: ViewEntity<TerminalLocation>? = lastFocusedView(getTerminalViewTypeId()) as ViewEntity<TerminalLocation>?
  if (terminal == null) {
    // The new terminal starts in the first shared workspace root on this host, else the host's
    // user home, else the Unix filesystem root.
    val rootToOpen = SharedWorkspaceRootEntity.all().map { it.dirAddress }.filter { it.hostId == hostId }.firstOrNull()
    ?: Filesystem.lookup(hostId)?.userHome
    ?: FileAddress(hostId, ProtocolPath(Root.Unix, emptyList()))
    terminal = navigate(getTerminalViewTypeId(),
                        TerminalLocation.New(rootToOpen),
                        ShowOpts(focus = true,
                                 window = this))
  }
  else {
    change {
      // takeIfExists skips the reshow if the terminal entity no longer exists, and nothing is
      // shown when no window holds the view.
      terminal.takeIfExists()?.let {
        window(terminal!!)?.let {
          show(terminal, ShowOpts(focus = true,
                                  window = it))
        }
      }
    }
  }
  (terminal?.userEntity as? TerminalTabEntity)?.let { terminalEntity ->
    withEntities(terminalEntity) {
      val context = waitForNotNull(DockerControlOpenTerminalAndTypeContextClosure3x1(terminalEntity))
      context.sendInput(command, false)
    }
  }
}

/**
 * @return [DockerDaemonState.NoDaemon] if there is no daemon, [DockerDaemonState.NoFile] if socket doesn't exist,
 * [DockerDaemonState.AllInPlace] otherwise
 */
private suspend fun ExecService.testProcessAndFileOnUnix(processName: String, socketFile: String?): DockerDaemonState {
  val testDaemon = "pgrep $processName ; exit $?"
  val daemonOutput = processOutput("/bin/sh", "-c", testDaemon)
  val daemonCode = getExitCode(daemonOutput.exitStatus)
  // A missing or nonzero pgrep status returns NoDaemon before the socket is ever checked.
  if (daemonCode == null || daemonCode != 0) {
    return DockerDaemonState.NoDaemon
  }
  // With no socket path, a running process alone counts as all in place.
  if (socketFile == null) return DockerDaemonState.AllInPlace
  // the socket path is passed as a positional parameter so it is never parsed by the shell
  val testSocket = "test -e \"\$1\" ; exit $?"
  // With `sh -c`, the word after the script becomes $0 and socketFile becomes $1, which the script
  // quotes.
  val socketOutput = processOutput("/bin/sh", "-c", testSocket, "sh", socketFile)
  val socketCode = getExitCode(socketOutput.exitStatus)
  return if (socketCode == null || socketCode != 0) {
    DockerDaemonState.NoFile
  }
  else {
    DockerDaemonState.AllInPlace
  }
}
