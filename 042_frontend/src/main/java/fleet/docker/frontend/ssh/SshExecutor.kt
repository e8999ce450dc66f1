/*
 * Runs ssh, scp and helper commands through one exec service, either the one given or the one
 * found on a source host. checkConnection first checks the configured private key on Unix hosts by
 * listing it with ls and reading its permission string, then runs pwd over ssh. A key with
 * too-open permissions yields an error object that carries a repair action. Every ssh and scp call
 * goes through createProcess with authentication on, while the ls and chmod calls on the exec host
 * run without it.
 */
package fleet.docker.frontend.ssh

import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.api.exec.ProcessOutput
import fleet.api.exec.process
import fleet.api.exists
import fleet.api.isSuccess
import fleet.api.isUnix
import fleet.authentication.AuthHelper
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.fileAddress
import fleet.common.topology.Host
import fleet.common.fs.service as hostService
import fleet.common.topology.service
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.coroutineScope

class SshExecutor(
  private val execService: ExecService,
  val connectionSettings: SshConnectionSettings,
  internal val pluginScope: PluginScope,
  internal val window: WindowEntity?,
) {
  /**
   * The executor that reaches the machine of [sshOptions] through ssh run by the exec service of [sourceHost];
   * a host without an exec service throws.
   */
  constructor(
    sourceHost: Host,
    sshOptions: SshConnectionSettings,
    pluginScope: PluginScope,
    window: WindowEntity?,
  ) : this(
    requireNotNull(hostService<ExecService>(sourceHost.hostId)) { "No exec service on host ${sourceHost.hostId}" },
    sshOptions,
    pluginScope,
    window,
  )

  /**
   * The key check runs first, so a missing or too-open key is reported without starting ssh;
   * otherwise the result is whatever the closure returns for the pwd process.
   */
  suspend fun checkConnection(): TestConnectionError? {
    val error = checkIdentityKeyPath()
    if (error != null) return error
    return execCommand("pwd", emptyList(), Pty(100, 40, false), SshExecutorCheckConnectionClosure3())
  }

  private suspend fun checkIdentityKeyPath(): TestConnectionError.IdentityFileError? {
    val identityKeyPath = connectionSettings.identityKeyPath ?: return null
    // Non-Unix hosts skip the check, since it relies on ls output and chmod modes.
    if (!execService.os.isUnix) return null
    val fsService = execService.servingHost.service<FsService>()
                    ?: error("Cannot find FS service")
    // A path the FS service cannot resolve becomes a generic identity-file error carrying the
    // failure message, or a fallback text when that message is null.
    val fileAddress = fsService.fileAddress(identityKeyPath).getOrElse {
      return TestConnectionError.IdentityFileGenericError(it.message ?: "Unknown file format")
    }

    if (!fsService.exists(fileAddress.path)) {
      return TestConnectionError.IdentityFileGenericError("Private key file doesn't exists")
    }

    // Runs on the exec host itself, not over ssh, and lists the path as configured rather than the
    // resolved address.
    val process = createProcess(
      executable = "ls",
      arguments = listOf("-lah", identityKeyPath),
      withAuth = false,
      cc = SshExecutorCheckIdentityKeyPathOutputClosure(),
    )

    if (!process.exitStatus.isSuccess()) {
      return TestConnectionError.IdentityFileGenericError(process.stderrString(Charsets.UTF_8))
    }

    // the first 10 characters of `ls -l` output are the permission string, e.g. "-rw-------"
    val permissions = process.stdoutString(Charsets.UTF_8).take(10)
    // Group and other bits must all be '-': "-rw-------" passes, while "-rw-r--r--" ends in
    // "r--r--" and yields TooOpenPermissions, whose fix closure gets the same permission string
    // and key path.
    return if (!permissions.endsWith("-".repeat(6)))
      TestConnectionError.TooOpenPermissions(permissions, SshExecutorCheckIdentityKeyPathClosure2(this, permissions, identityKeyPath))
    else null
  }

  /**
   * Expects an ls-style string with at least three characters after the leading type character;
   * returns null on success or chmod's stderr on failure.
   */
  internal suspend fun setCorrectPermissions(permissions: String, path: String): String? {
    val userPermissions = permissions.drop(1).take(3)

    // Keeps owner write if present and drops execute: owner "rw-" from "-rw-r--r--" gives mode
    // 600, and owner "r--" from "-r--r--r--" gives 400.
    val currentUserPermissions = if (userPermissions[1] != '-') 6 else 4

    val result: ProcessOutput = createProcess(
      executable = "chmod",
      arguments = listOf("${currentUserPermissions}00", path),
      withAuth = false,
      cc = SshExecutorSetCorrectPermissionsChmodOutputClosure(),
    )

    return if (!result.exitStatus.isSuccess()) return result.stderrString(Charsets.UTF_8) else null
  }

  suspend fun <T> execCommand(
    command: String,
    arguments: List<String>,
    pty: Pty? = null,
    cc: suspend CoroutineScope.(Process) -> T,
  ): T {
    val execArgs = createSshExecArguments(command, arguments)

    return ssh(execArgs, pty, cc)
  }

  suspend fun <T> ssh(
    arguments: List<String>,
    pty: Pty? = null,
    cc: suspend CoroutineScope.(Process) -> T,
  ) : T {
    // Connection options from getSshProcessArgs come before the caller's arguments, so ssh reads
    // them as options ahead of any "--" added by execCommand.
    return createProcess(
      executable = "ssh",
      arguments = getSshProcessArgs(connectionSettings) + arguments,
      withAuth = true,
      pty = pty,
      cc = cc,
    )
  }

  /**
   * Copies from a path on the exec host to the remote host only; createScpArguments fixes that
   * direction.
   */
  suspend fun copyFile(from: ProtocolPath, to: ProtocolPath) {
    return createProcess(
      executable = "scp",
      arguments = createScpArguments(from, to),
      withAuth = true,
      cc = SshExecutorCopyFileClosure2(),
    )
  }

  internal suspend fun <T> createProcess(
    executable: String,
    arguments: List<String>,
    pty: Pty? = null,
    withAuth: Boolean = false,
    cc: suspend CoroutineScope.(Process) -> T,
  ): T {
    // Only ssh and scp set withAuth; on the plain branch use hands the process to cc.
    val simpleResult = if (withAuth)
      createAuthAwareProcess(executable, arguments, pty, cc)
    else
      process(execService, executable, builder = SshExecutorCreateProcessClosure2(arguments, pty)).use(cc)

    return simpleResult
  }

  internal val authHelper = AuthHelper()

  internal suspend fun <T> createAuthAwareProcess(
    executable: String,
    arguments: List<String>,
    pty: Pty? = null,
    cc: suspend CoroutineScope.(Process) -> T,
  ): T {
    try {
      return process(execService, executable, builder = SshExecutorCreateAuthAwareProcessClosure2(arguments, pty))
        .use(SshExecutorCreateAuthAwareProcessClosure3(this, executable, arguments, cc))
    }
    catch (ex: IOException) {
      // An IOException does not propagate: the message goes as one blob into a channel with
      // capacity one, so the send into the fresh channel fits. Closing it right after means a
      // reader gets exactly "Error: <message>" and then end of stream.
      val errorOutput = Channel<Blob>(1)
      errorOutput.trySend((Blob("Error: ${ex.message}".toByteArray())))
        .onFailure { throw IllegalStateException("Cannot send to empty chanel") }
      errorOutput.close()
      // cc and the channel go to a closure run in a new coroutine scope, and its result becomes
      // this call's result.
      return coroutineScope(SshExecutorCreateAuthAwareProcessClosure5(cc, errorOutput))
    }
  }

  private fun createScpArguments(from: ProtocolPath, to: ProtocolPath): List<String> =
    buildList {
      connectionSettings.identityKeyPath?.let {
        add("-i")
        add(it)
      }
      // scp takes the port as an option; in the target it would be read as part of the path
      connectionSettings.port?.let {
        add("-P")
        add(it.toString())
      }
      // Example: user "u", host "h", port 2222 gives "-P 2222", the source path, then "u@h:" plus
      // the joined target path; without a user the target is "h:" plus the path.
      add(from.joinToString())
      if (connectionSettings.user != null) {
        add("${connectionSettings.user}@${connectionSettings.host}:${to.joinToString()}")
      }
      else {
        add("${connectionSettings.host}:${to.joinToString()}")
      }
    }

  private fun createSshExecArguments(command: String, arguments: List<String>): List<String> = buildList {
    // The "--" ends ssh option parsing, so a command starting with a dash is sent to the remote
    // side instead of being read as an ssh option.
    add("--")
    add(command)
    addAll(arguments)
  }

  /**
   * Failure results of checkConnection, where null means success; every variant exposes a message.
   */
  sealed interface TestConnectionError {
    val message: String

    sealed interface IdentityFileError : TestConnectionError

    class IdentityFileGenericError(override val message: String) : IdentityFileError

    /**
     * fix runs the supplied action only when a caller asks for it, and returns its result
     * unchanged.
     */
    class TooOpenPermissions(private val currentPermissions: String, private val providedFix: suspend () -> String?) : IdentityFileError {
      override val message: String
        get() = "Permissions '$currentPermissions' are too open"

      suspend fun fix(): String? = providedFix()
    }

    class GenericError(override val message: String) : TestConnectionError
  }
}
