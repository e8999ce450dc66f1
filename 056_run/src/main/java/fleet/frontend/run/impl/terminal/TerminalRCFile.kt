package fleet.frontend.run.impl.terminal

import fleet.api.Checksum
import fleet.api.ChecksumAlgorithm
import fleet.api.DownloadResult
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.api.terminal.shellName
import fleet.preferences.fleetProperty
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

private val logger = KLoggers.logger(TerminalRCFileSpecialInlinedLoggerClosure)

/**
 * This task with its shell started with the rc file that [chooseRcFile] picks, for the task's shell, among the rc files
 * [id] (an archive of the ship's parts storage whose SHA-256 is [hash], unpacked once on the working directory's host).
 * The task stays as it is when it starts no known shell, when [chooseRcFile] gives null, or when the rc files cannot be
 * had.
 */
suspend fun RunTask.withRCFileOrNull(id: String, hash: String, chooseRcFile: (ProtocolPath, ShellName) -> ProtocolPath?): RunTask {
  val shellName = shellName ?: return this
  val host = Host.lookup(workingDir.hostId) ?: return this
  val root = try {
    rcFilesRoot(host, id, hash)
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    logger.warn(e) { "Cannot get the rc files $id for $shellName" }
    return this
  }
  val rcFile = chooseRcFile(root, shellName) ?: return this
  return withRCFile(rcFile, shellName)
}

/**
 * This task with its shell started with the regular rc file of the shell integration, where it can be had. Its archive
 * is named in the ship's parts storage by an id and a hash that no source here gives: they are read from the
 * properties `fleet.terminal.rcFiles.id` and `fleet.terminal.rcFiles.hash`, and without them the task stays as it is.
 */
suspend fun RunTask.withRegularRCFileIfPossible(): RunTask {
  val id = fleetProperty("fleet.terminal.rcFiles.id") ?: return this
  val hash = fleetProperty("fleet.terminal.rcFiles.hash") ?: return this
  return withRCFileOrNull(id, hash, TerminalRCFileWithRegularRCFileIfPossibleClosure3)
}

private suspend fun rcFilesRoot(host: Host, id: String, hash: String): ProtocolPath {
  val url = s3ArtifactUrl(name = id,
                          artifactType = S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
                          platform = null,
                          version = S3Version.Specific(hash))
  var archive: ProtocolPath? = null
  host.download.download(url, Checksum.Computed(hash, ChecksumAlgorithm.Sha256)).collect(
    DownloadProgressCollector(FlowCollector { result ->
      when (result) {
        is DownloadResult.Done -> archive = result.path
        is DownloadResult.Failed -> throw IllegalStateException("Failed to download '$url': ${result.failure}")
        is DownloadResult.Downloading -> Unit
      }
    }, url))
  val zipPath = requireNotNull(archive) { "Download of '$url' ended unfinished" }
  val targetRoot = requireNotNull(zipPath.parent()) { "No parent for $zipPath" }.child("$id-$hash")
  if (!host.fs.fs.exists(targetRoot)) {
    host.archive.extract(zipPath, targetRoot, ExtractionMode.CleanTargetDirectoryIfExists).collect(
      ExtractProgressCollector(FlowCollector { result ->
        if (result is ExtractResult.Failed) throw IllegalStateException("Failed to unpack $zipPath: ${result.failure}")
      }, zipPath, targetRoot))
  }
  return targetRoot
}

/**
 * This task with its shell started with [rcFile]: bash and sh read it as their rc file, zsh finds it in its ZDOTDIR,
 * fish sources it on start and PowerShell runs it and stays open.
 */
private fun RunTask.withRCFile(rcFile: ProtocolPath, shellName: ShellName): RunTask {
  val commandLine = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(CommandLineTask.serializer(), task)
  val rcPath = rcFile.joinToString()
  val (args, environment) = when (shellName) {
    ShellName.bash, ShellName.sh -> listOf("--rcfile", rcPath) + commandLine.args to environment
    ShellName.zsh -> {
      val rcDir = requireNotNull(rcFile.parent()) { "No parent for $rcFile" }.joinToString()
      commandLine.args to environment + mapOf("ZDOTDIR" to rcDir)
    }
    ShellName.fish -> listOf("--init-command", "source '$rcPath'") + commandLine.args to environment
    ShellName.pwsh -> commandLine.args + listOf("-NoExit", "-ExecutionPolicy", "Bypass", "-File", rcPath) to environment
    else -> return this
  }
  if (logger.isDebugEnabled) {
    logger.debug("Start $shellName with rc file $rcPath")
  }
  return copy(task = Json.encodeToJsonElement(CommandLineTask.serializer(), commandLine.copy(args = args)),
              environment = environment)
}
