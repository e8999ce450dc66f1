/*
 * Prepares and starts the LLDB debug adapter for a project root, and lists processes that can be
 * attached to. Launching looks up the root's host and caches directory, then asks the installed
 * adapter binary for its version. It installs the adapter when that version differs from the
 * artifact's latest date, and then starts the adapter process and wraps it in an
 * LldbDebuggerSession. Each step is chained through Result, so the first failure ends the chain.
 */
package fleet.lldb.workspace

import fleet.api.ExecApi
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.processOutput
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.plugins.dap.workspace.DebuggerSession
import fleet.plugins.dap.workspace.FleetDapDebuggerSupport
import fleet.protocol.debug.ProcessArchitecture
import fleet.protocol.debug.ProcessAttachInfo
import fleet.util.andThen
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.time.LocalDate
import java.time.format.DateTimeParseException

internal class LldbDebuggerSupport : FleetDapDebuggerSupport {
  override val projectRootTagLabels: List<String> = listOf("rust")
  private val logger: KLogger by lazy { KLoggers.logger(LldbDebuggerSupport::class) }

  override suspend fun launchDebuggerSession(sharedProjectRootEntity: SharedProjectRootEntity): Result<DebuggerSession> {
    val rootFileAddress = sharedProjectRootEntity.fileAddress
    // A missing host or caches directory gives a failed Result rather than an exception.
    val host = Host.lookup(rootFileAddress.hostId)
               ?: return Result.failure(Exception("Cannot find Host for $rootFileAddress"))
    val cachesDir = host.fs.fs.cachesDir() ?: return Result.failure(Exception("Unable to get caches directory"))
    // The adapter lives under <caches>/debug_server/<artifact id>, so each artifact id gets its
    // own directory.
    val adapterDirectory = cachesDir.child("debug_server", lldbAdapterArtifact.id)
    return catching {
      // Install the adapter when it is missing or has another version
      val adapterVersion = currentLldbAdapterVersion(host, adapterDirectory)
      // currentLldbAdapterVersion returns null when the binary is absent, cannot run or prints an
      // unparsable version, so unless latestVersionDate is itself null, any of these cases leads
      // to an install.
      if (adapterVersion != lldbAdapterArtifact.latestVersionDate) {
        installLldbAdapter(
          host = host,
          debugAdapterDirectory = adapterDirectory,
          lldb = this@LldbDebuggerSupport,
        )
      }
    }.andThen {
      // This runs only if the install step succeeded, and an exception here also becomes a failed
      // Result; map wraps only a started process.
      catching {
        launchLldbAdapterProcess(
          lldb = this@LldbDebuggerSupport,
          debugAdapterDirectory = adapterDirectory,
          host = host,
        )
      }
    }.map { process: ExecApiProcess ->
      LldbDebuggerSession(process)
    }
  }

  override suspend fun getProcessesToAttach(): Result<List<ProcessAttachInfo>> {
    // The lists from all ExecApi services are merged, and the pid is used both alone and in the
    // label: pid 42 named cargo gives "42 cargo". Architecture is always Other.
    val processes = all(ExecApi)
      .flatMap { execApiService -> execApiService.api.getProcessList() }
      .map { remoteProcess ->
        ProcessAttachInfo.LocalProcessAttachInfo(
          remoteProcess.pid,
          remoteProcess.cmd.joinToString(separator = " "),
          ProcessArchitecture.Other,
          "${remoteProcess.pid} ${remoteProcess.name}"
        )
      }
    // This is always a success, because exceptions from getProcessList are thrown rather than
    // caught.
    return Result.success(processes)
  }

  fun getLldbAdapterPath(adapterDirectory: ProtocolPath): ProtocolPath {
    // Unix roots use codelldb and any Windows root uses codelldb.exe, giving
    // <dir>/adapter/codelldb on Unix.
    val codelldbBinary = when (adapterDirectory.root) {
      Root.Unix -> "codelldb"
      is Root.Windows -> "codelldb.exe"
    }
    return adapterDirectory
      .resolveChild("adapter")
      .resolveChild(codelldbBinary)
  }

  suspend fun currentLldbAdapterVersion(host: Host, adapterDirectory: ProtocolPath): LocalDate? {
    val lldbAdapterPath = getLldbAdapterPath(adapterDirectory)
    // A missing binary gives null without trying to run it.
    if (!host.fs.fs.exists(lldbAdapterPath)) {
      if (logger.isDebugEnabled) {
        logger.debug("lldb-adapter binary doesn't exist in ${lldbAdapterPath.joinToString()}")
      }
      return null
    }
    // Any exception from running the binary is logged and turned into null; stderr is kept only
    // for the parse-failure warning.
    val (version, err) = try {
      processOutput(
        host.exec,
        lldbAdapterPath.joinToString(),
        "--version"
      ).let { it.stdoutString() to it.stderrString() }
    }
    catch (e: Exception) {
      if (logger.isWarnEnabled) {
        logger.warn(e, "Cannot run `$lldbAdapterPath --version`")
      }
      return null
    }

    return parseVersion(version) ?: run {
      if (logger.isWarnEnabled) {
        logger.warn("Unable to parse lldb-adapter version from output: $version (stderr: $err)")
      }
      null
    }
  }

  private fun parseVersion(version: String): LocalDate? {
    // Trimming drops surrounding whitespace such as a trailing newline, because the whole output
    // must match versionPattern.
    val match = versionPattern.matchEntire(version.trim()) ?: return null
    val versionString = match.groups["date"]?.value
    // The "date" group is parsed in ISO yyyy-MM-dd form, and an invalid date gives null.
    return try {
      LocalDate.parse(versionString)
    } catch (e: DateTimeParseException) {
      null
    }
  }
}
