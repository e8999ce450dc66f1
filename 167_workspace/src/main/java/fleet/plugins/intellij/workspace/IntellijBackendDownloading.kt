/*
 * Obtains a runnable IntelliJ Backend on a host by coordinating through shared database entities.
 * retrieveFleetBackend finds or creates a DownloadingBackendEntity keyed by host id and required
 * version, then awaits that entity's deferred folder path. downloadIntellijWorker launches a
 * durable task for each such entity. Once a folder is known, the executable path is inferred per
 * OS and checked on the host file system; any failure deletes the entity (and, for a missing
 * executable, the folder) and retries, up to maxAttempts. The extraction helpers place each
 * archive in a cache directory named from its file name plus an MD5 of its full path, and they
 * reuse a directory that already exists.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.ExtractFailure
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.FsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exists
import fleet.api.isDirectory
import fleet.bundles.PluginName
import fleet.common.SimpleProgressProvider
import fleet.common.download.S3Version
import fleet.common.topology.Host
import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.preferences.isFleetUnpublishedBuild
import fleet.rpc.client.durable
import fleet.util.async.catching
import fleet.util.logging.logger
import fleet.util.singleOrNullOrThrow
import java.security.MessageDigest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.last
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.measureTimedValue

private val logger = logger<DownloadingBackendEntity>()

const val INTELLIJ_PLUGIN: String = "intellij-plugin-2"

suspend fun downloadIntellijWorker() {
  // Only entities that the mapping closure turns into a non-null (entity, fsdaemon) pair get a
  // task, and each one runs inside durable.
  DownloadingBackendEntity.each().mapNotNull(IntellijBackendDownloadingDownloadIntellijWorkerClosure2).launchOnEach { (entity, fsdaemon) ->
    durable(IntellijBackendDownloadingDownloadIntellijWorkerClosure3x1(entity, fsdaemon))
  }
}

/**
 * Retrieves a valid reference to IntelliJ Backend executable from provided [host]
 *
 * @return last found downloaded IntelliJ Backend executable from previous download attempt or creates a new request to download a new IntelliJ Backend version
 *
 *
 * @throws IllegalStateException if retry attempts all failed
 * */
suspend fun retrieveFleetBackend(host: Host, maxAttempts: Int = 5): IntellijBackendFlavour {
  // The timing covers every retry attempt. The duration is written in a change only on success,
  // because a failed retrieval throws before reaching it.
  val (backendFlavour: IntellijBackendFlavour, retrieveTime: Duration) = measureTimedValue {
    retrieveFleetBackendImpl(host, maxAttempts)
  }
  change {
    withDefaultPart(2, IntellijBackendDownloadingRetrieveFleetBackendClosure3x1(retrieveTime))
  }
  return backendFlavour
}

private suspend fun retrieveFleetBackendImpl(host: Host, maxAttempts: Int = 5): IntellijBackendFlavour {
  for (retryAttempt in 0 until maxAttempts) {
    // The version is recomputed on each attempt. Unpublished builds always ask for Latest;
    // otherwise the version comes from plugin metadata, and a missing value throws straight out of
    // the loop rather than counting as a retry.
    val requiredVersion: S3Version = if (isFleetUnpublishedBuild()) {
      S3Version.Latest
    }
    else {
      val version = readFleetBackendVersion()
      S3Version.Specific(version)
    }

    // The lookup is repeated inside the change, so an entity created by another caller between the
    // two reads is reused instead of duplicated.
    val entity = lookupFirstDownloadingBackendEntityMatching(host.hostId, requiredVersion)
                 ?: change {
                   lookupFirstDownloadingBackendEntityMatching(host.hostId, requiredVersion)
                   ?: new(DownloadingBackendEntity) {
                     it[DownloadingBackendEntity.hostIdAttr] = host.hostId
                     it[DownloadingBackendEntity.versionAttr] = requiredVersion
                     // This deferred is the only channel through which the folder path arrives;
                     // callers of this function suspend on it below.
                     it[DownloadingBackendEntity.backendFolderPathAttr] = CompletableDeferred()
                   }
                 }

    val backendFolderPath = catching {
      logger.info { "Awaiting IntelliJ Backend download and extraction..." }
      // A deferred completed with an exception surfaces here and is handled by the getOrElse
      // branch.
      entity.backendFolderPath.await()
    }.getOrElse { cause ->
      change { // backend folder path is a non durable deferred value, if compute fails, the entity is useless and must be discarded
        // The entity may already have been deleted by a concurrent caller, so deletion is guarded;
        // the returned boolean is unused.
        if (entity.exists()) {
          entity.delete()
          true
        }
        else {
          false
        }
      }
      logger.warn(cause, "Failed to download IntelliJ Backend, will retry")
      continue
    }

    val backendExecutable = catching {
      val backendExecutable = inferBackendExecutablePath(host, backendFolderPath)
      check(host.fs.fs.exists(backendExecutable)) {
        """
        IntelliJ Backend executable not found at '${backendExecutable.joinToString()}'
        
        Either the downloaded content is invalid or an external process/user has modified cache directory unexpectedly.
        Fleet will now cleanup '${backendFolderPath.joinToString()}' and retry by downloading/extracting the IntelliJ Backend again.
      """
      }
      backendExecutable
    }.getOrElse { cause ->
      host.fs.fs.delete(backendFolderPath, true)
      change {
        if (entity.exists()) {
          entity.delete()
          true
        }
        else {
          false
        }
      }
      logger.warn(cause, "Failed to locate the IntelliJ Backend, will retry")
      continue
    }
    logger.info { "Using downloaded IntelliJ Backend executable '${backendExecutable.joinToString()}'" }
    return IntellijBackendFlavour.FromDownloadedExecutable(backendExecutable, backendFolderPath)
  }
  // This is reached only after every attempt has failed; with maxAttempts of 0 it is reached
  // immediately.
  error("Number of retries exhausted when retrieving IntelliJ Backend")
}

private fun lookupFirstDownloadingBackendEntityMatching(
  hostId: HostId,
  requiredVersion: S3Version,
): DownloadingBackendEntity? {
  val candidates = entities(DownloadingBackendEntity.hostIdAttr, hostId)
  // Matching uses exact version equality, so an entity requested as Latest never satisfies a
  // Specific request, and the reverse also holds.
  return candidates.singleOrNullOrThrow { candidate ->
    candidate.version == requiredVersion
  }
}

/**
 * fairly poor heuristic for downloaded IntelliJ Backend expected structure
 * */
private suspend fun inferBackendExecutablePath(
  host: Host,
  backendFolderPath: ProtocolPath,
): ProtocolPath {
  // On Windows the executable sits directly under the folder. On macOS and Linux the folder must
  // first hold exactly one wrapping directory, for example folder/X/Contents/MacOS/fleet_backend.
  return when (val os = host.exec.getPlatform().os) {
    Os.Windows -> {
      val fleetBackendExecutable = backendFolderPath.resolveChild("bin/fleet_backend64.exe")
      fleetBackendExecutable
    }
    Os.Macos -> {
      val backendFolderChild = resolveSingleNestedDirectoryOrThrow(host.fs.fs, backendFolderPath)
      val fleetBackendExecutable = backendFolderChild.resolveChild("Contents/MacOS/fleet_backend")
      fleetBackendExecutable
    }
    Os.Linux -> {
      val backendFolderChild = resolveSingleNestedDirectoryOrThrow(host.fs.fs, backendFolderPath)
      val fleetBackendExecutable = backendFolderChild.resolveChild("bin/fleet_backend.sh")
      fleetBackendExecutable
    }
    else -> error("unsupported OS: $os")
  }
}

private suspend fun resolveSingleNestedDirectoryOrThrow(fsApi: FsApi, path: ProtocolPath): ProtocolPath {
  return when (val res = fsApi.listDirectory(path, false)) {
    is RpcResult.Failure -> error("failed to read $path: ${res.error}")
    is RpcResult.Success -> {
      // Plain files are ignored. singleOrNull yields null when there are zero directories and also
      // when there are two or more, and both cases raise the error below.
      val singleNestedPath = res.value.singleOrNull { it.isDirectory() }
      val firstDirectoryName = singleNestedPath?.name
                               ?: error("directory ${path.joinToString()} must have exactly one nested directory")
      path.resolveChild(firstDirectoryName)
    }
  }
}

/**
 * Extracts [archiveFilepath] into [destinationDirectory]
 * [progressProvider] allows caller to report extraction progress for first time executions where the backend must be downloaded/extracted
 *
 * @return [ProtocolPath] where downloaded [archiveFilepath] was extracted or the already existing target directory if extraction never happened
 *
 */
internal suspend fun ensureFleetBackendExtracted(
  host: Host,
  archiveFilepath: ProtocolPath,
  destinationDirectory: ProtocolPath,
  progressProvider: SimpleProgressProvider,
): ProtocolPath {
  // The ten-minute limit covers the progress update and the whole extraction flow; last() keeps
  // only the final emitted state.
  val extractionResult = withTimeoutOrNull(10.minutes) {
    progressProvider.update(IntellijBackendDownloadingEnsureFleetBackendExtractedExtractionResultClosure1x1(archiveFilepath))
    IntellijBackendDownloadingEnsureFleetBackendExtractedExtractionResultInvokeSuspendInlinedMapClosure1x1(
      host.archive.extract(
        archive = archiveFilepath,
        to = destinationDirectory,
        extractionMode = ExtractionMode.FailIfTargetDirectoryExists,
      ),
      progressProvider,
    ).last()
  }
  // A null result here can only come from withTimeoutOrNull expiring.
  checkNotNull(extractionResult) { "Timed out while extracting IntelliJ Backend archive '${archiveFilepath.joinToString()}'" }
  return when (extractionResult) {
    is ExtractResult.Done -> {
      extractionResult.path
    }
    is ExtractResult.Extracting -> {
      // A flow that ends while still reporting Extracting never completed, so it is treated as an
      // error.
      error("Inconsistent extraction result found while extracting IntelliJ Backend archive")
    }
    is ExtractResult.Failed -> {
      when (val failure = extractionResult.failure) {
        is ExtractFailure.ExtractError -> {
          error("Failed to extract IntelliJ Backend archive '${archiveFilepath.joinToString()}': ${failure.error}")
        }
        is ExtractFailure.TargetDirectoryAlreadyExists -> {
          // FailIfTargetDirectoryExists turns an earlier successful extraction into this failure,
          // which is then treated as success.
          val alreadyExistingDirectory = failure.path
          // expected in normal workflow where target directory already exists
          // following successful downloads will target directory not exists anymore
          logger.info { "Using already extracted IntelliJ Backend at '${alreadyExistingDirectory.joinToString()}'" }
          failure.path
        }
      }
    }
  }
}

internal fun backendExtractionTargetDirectory(
  archiveFilepath: ProtocolPath,
  cachesPath: ProtocolPath,
): ProtocolPath {
  // For example, an archive ending in backend.tar.gz maps to
  // caches/intellij-plugin-2/backend.tar.gz_ followed by 32 hex characters. Two archives with the
  // same file name in different locations therefore never share a directory.
  val filepathHash = hashMD5(archiveFilepath.joinToString())
  val archiveName = archiveFilepath.components.lastOrNull() ?: error("Failed to resolve IntelliJ Backend archive filename for '${archiveFilepath.joinToString()}'")
  return cachesPath.resolveChild("${INTELLIJ_PLUGIN}/${archiveName}_${filepathHash}")
}

private fun hashMD5(s: String): String {
  // The 16-byte MD5 digest is rendered as 32 lowercase hex characters, two per byte, with negative
  // bytes also formatted as two digits.
  val md5 = MessageDigest.getInstance("MD5").digest(s.toByteArray())
  return md5.fold("") { a, i ->
    var s = "%02x".format(i)
    a + s
  }
}

private const val backendVersionMetaKey = "backendVersion"
private const val intellijPluginName = "fleet.intellij"

/**
 * The suppression is needed because the local PluginName shadows the top-level string constant of
 * the same name, which it is built from.
 */
@Suppress("NAME_SHADOWING")
private fun readFleetBackendVersion(): String {
  val intellijPluginName = PluginName(name = intellijPluginName)
  // The version is read from the metadata of the loaded plugin entity with this name; either a
  // missing plugin or a missing key throws.
  val plugin = entity(LoadedPluginEntity.pluginNameAttr, intellijPluginName)?.plugin
               ?: error("Failed to resolve IntelliJ Backend version, could not find loaded plugin named '${intellijPluginName.name}'")

  val backendVersion = checkNotNull(plugin.meta[backendVersionMetaKey]) {
    "Failed to resolve IntelliJ Backend version, no key '$backendVersionMetaKey' found in '${intellijPluginName.name}' plugin metadata"
  }
  return backendVersion
}
