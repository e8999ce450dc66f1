package fleet.ssh.frontend

import fleet.api.Arch
import fleet.api.Os
import fleet.api.Platform
import fleet.common.SimpleProgressProvider
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.async.catching
import fleet.util.normalizeLineEndings
import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.client.session.ClientSession

internal class SshSupervisorRequestSshServerPlatformPlatformClosure2x1(
  private val connection: FleetSshConnection,
  private val session: ClientSession,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Platform {

  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): Platform {
    val unameKernelResult = catching {
      connection.executeUnameEchoCommand(session, false)
    }

    // parse result of `uname` command
    unameKernelResult.onSuccess {
      // Line endings are normalized and one trailing newline is removed before parsing, so "Linux
      // x86_64\r\n" parses like "Linux x86_64".
      val sanitizedUnameKernel = it.normalizeLineEndings().removeSuffix("\n")
      val platform = Platform.fromUnameOutput(sanitizedUnameKernel)
      // The result is accepted only if both OS and arch are recognized; otherwise the Windows
      // probe runs.
      if (platform.os != Os.Other && platform.arch != Arch.other) {
        return platform
      }
    }

    // the `uname` command failed, or we weren't able to parse the result.
    // let's try getting the platform from windows
    val windowsOsStringResult = catching {
      // Runs as a fallback, even when uname succeeded but its output could not be parsed.
      connection.executeEchoCommand(session, windowsEchoCommand("%OS% %PROCESSOR_ARCHITECTURE%"), false)
    }

    windowsOsStringResult.onSuccess {
      // we have Windows OS information!
      val windowsPlatform = Platform.fromUnameOutput(it)
      if (windowsPlatform.os != Os.Other && windowsPlatform.arch != Arch.other) {
        return windowsPlatform
      }
    }

    // The Windows failure is only logged, and only when uname also failed.
    windowsOsStringResult.exceptionOrNull()?.let {
      // the windows branch failed as well
      if (unameKernelResult.isFailure) {
        // failed both branches
        logger.warn(it) { "Failed to obtain uname kernel string, while Windows OS env variable also failed." }
      }
    }
    // The uname exception takes precedence over the Windows one; a generic error is raised only
    // when both ran but neither output parsed.
    unameKernelResult.onFailure {
      // the uname branch failed! throw the exception
      throw it
    }
    // failed both branches
    error("Failed to parse both uname kernel string '${unameKernelResult.getOrNull()}' and Windows OS+PROCESSOR_ARCHITECTURE env variable '${windowsOsStringResult.getOrNull()}'")
  }
}
