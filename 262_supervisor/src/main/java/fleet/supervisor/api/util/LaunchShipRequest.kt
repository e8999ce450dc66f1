/*
 * Builds what is needed to launch a workspace ship on another machine.
 * getLaunchWorkspaceShipRequestFilePath turns workspace options into a LaunchShipRequest JSON
 * string and writes it to a temporary file. prepareRemotePluginsConfig and
 * prepareRemoteShipDescriptor each build a map from local code cache paths to the remote code
 * cache paths they should be copied to. Both return an empty map unless the build is unpublished
 * or offline mode is set. The two helpers at the end give a local path and a remote path for the
 * same coordinates, so both sides keep the same relative layout.
 */
package fleet.supervisor.api.util

import fleet.api.DownloadApi
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.bundles.Coordinates
import fleet.bundles.PluginLayer
import fleet.bundles.ResolvedPluginsConfig
import fleet.bundles.asPluginRepository
import fleet.bundles.frontendLayer
import fleet.bundles.getPartsCoordinates
import fleet.bundles.resolveParts
import fleet.bundles.resolveWorkspacePlugins
import fleet.codecache.CodeCache
import fleet.codecache.relativePathToCodeCache
import fleet.common.AuthorizerSpec
import fleet.common.download.toFleetPartString
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.bundledPluginsConfig
import fleet.common.withProgress
import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.WorkspaceServerParams
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.toPluginDescriptor
import fleet.preferences.FleetFromSourcesPaths
import fleet.preferences.isFleetUnpublishedBuild
import fleet.util.async.catching
import fleet.workspace.WorkspaceOptions
import fleet.workspace.WorkspaceOptionsSerializer

import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.writeText
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.json.Json

suspend fun getLaunchWorkspaceShipRequestFilePath(workspaceId: WorkspaceId,
                                                  shipDescriptor: ShipDescriptor,
                                                  host: String = "127.0.0.1",
                                                  startBackend: Boolean,
                                                  projectDir: ProtocolPath? = null,
                                                  pluginsConfig: ResolvedPluginsConfig? = null): Path {
  // startBackend reaches getLaunchShipRequest as its enableSmartMode parameter.
  val launchShipRequest = getLaunchShipRequest(workspaceId, shipDescriptor, host, startBackend, projectDir, pluginsConfig)
  // Creating and writing the file blocks the thread, so it runs inside runInterruptible, which
  // interrupts that thread if the coroutine is cancelled.
  return runInterruptible {
    Files.createTempFile("launchShipRequest", ".json").also {
      it.writeText(launchShipRequest)
      // The file is removed only when the JVM exits normally, and the caller gets the real path
      // with symbolic links resolved.
      it.toFile().deleteOnExit()
    }.toRealPath()
  }
}

private fun getLaunchShipRequest(workspaceId: WorkspaceId,
                                 shipDescriptor: ShipDescriptor,
                                 host: String,
                                 enableSmartMode: Boolean,
                                 projectDir: ProtocolPath? = null,
                                 pluginsConfig: ResolvedPluginsConfig? = null): String {
  // A null projectDir gives an empty projectDirs list, because listOfNotNull drops it.
  val workspaceOptionsJson = WorkspaceOptions(projectDirs = listOfNotNull(projectDir),
                                              workspaceId = workspaceId,
                                              providersToWarmup = setOf(),
                                              host = host,
                                              port = 0,
                                              enableSmartMode = enableSmartMode,
                                              // the launched workspace serves the file system of the machine it runs on
                                              startFsd = true,
                                              authorizers = setOf(AuthorizerSpec.WaitingList),
                                              staticPluginsConfig = pluginsConfig).let {
    Json.encodeToString(WorkspaceOptionsSerializer, it)
  }

  // The JSON is nested three deep: the options JSON is a string field of the server params, and
  // the params JSON is a string field of the LaunchShipRequest, so a reader must decode in that
  // same order.
  return WorkspaceServerParams.WorkspaceOptions(workspaceOptionsJson).let {
    Json.encodeToString(WorkspaceServerParams.serializer(), it)
  }.let {
    LaunchShipRequest(
      shipDescriptor = shipDescriptor,
      paramsType = WorkspaceServerParams.type.name,
      paramsJson = it,
      //assigning id to ship same as workspace id
      setupId = workspaceId.uid.id
    )
  }.let {
    Json.encodeToString(LaunchShipRequest.serializer(), it)
  }
}

/**
 * @returns pair of (ResolvedPluginsConfig, resolved remote path to copy to)
 */
suspend fun prepareRemotePluginsConfig(offlineMode: Boolean = false,
                                       codeCache: CodeCache,
                                       remoteCodeCachePath: ProtocolPath): Pair<ResolvedPluginsConfig?, Map<ProtocolPath, ProtocolPath>> {
  // Published builds that are not in offline mode get no plugin config and nothing to upload.
  if (!isFleetUnpublishedBuild() && !offlineMode) {
    return null to mapOf()
  }

  val bundledPluginsConfig = bundledPluginsConfig()
  // The version of the default ship descriptor is used as the current build version when resolving
  // workspace plugins.
  val currentFleetBuildVersion = toPluginDescriptor(getDefaultShipDescriptor(coroutineContext)).version
  val bundledPluginRepository = bundledPluginSet().asPluginRepository()
  val pluginsConfig = resolveWorkspacePlugins(
    bundledPluginsConfig,
    currentFleetBuildVersion,
    bundledPluginRepository,
    false
  ).config

  // catching turns any exception into a Result, so the failure can be inspected before it is
  // rethrown. Module files come first and parts files are added after them; for a key already in
  // the map, plus keeps the later value.
  val uploadMapResult = catching {
    pluginsConfig.bundlesToLoad.flatMap { pluginDescriptor ->
      resolveParts(codeCache, pluginDescriptor).layers.values
    }.flatMap(PluginLayer::modulePath)
      .associate { module -> codeCache.resolveProtocolPath(module.coordinates) to remoteCodeCachePath.resolve(module.coordinates) }
      .plus(pluginsConfig.bundlesToLoad.mapNotNull { it.getPartsCoordinates() }
              .map { coordinates -> codeCache.resolveProtocolPath(coordinates) to remoteCodeCachePath.resolve(coordinates) })
  }

  // When running from sources, the failure is wrapped with a hint about the run configuration. In
  // every other case, getOrThrow below rethrows the original exception.
  uploadMapResult.onFailure { ex ->
    if (FleetFromSourcesPaths.isRunningFromSources()) {
      throw RuntimeException("Cannot create list of files to upload. Make sure you're running `Fleet Desktop (for remote case)` run configuration", ex)
    }
  }

  return pluginsConfig to uploadMapResult.getOrThrow()
}

/**
 * @returns pair of (ShipDescriptor to launch, resolved remote path to copy to)
 */
suspend fun prepareRemoteShipDescriptor(targetPlatform: Platform, offlineMode: Boolean = false,
                                        codeCache: CodeCache,
                                        remoteCodeCachePath: ProtocolPath,
                                        downloadApi: DownloadApi): Pair<ShipDescriptor, Map<ProtocolPath, ProtocolPath>> {
  // The local descriptor is fetched before the check because the early return hands it back
  // unchanged.
  val localShipDescriptor = getDefaultShipDescriptor(coroutineContext)
  if (!isFleetUnpublishedBuild() && !offlineMode) {
    return localShipDescriptor to mapOf()
  }
  val uploadMapResult = catching {
    val uploadMap = mutableMapOf<ProtocolPath, ProtocolPath>()
    // A descriptor without parts coordinates adds no parts entry, and only its module layers are
    // uploaded.
    toPluginDescriptor(localShipDescriptor).getPartsCoordinates()?.let { coordinates ->
      uploadMap[codeCache.resolveProtocolPath(coordinates)] = remoteCodeCachePath.resolve(coordinates)
    }
    // putAll overwrites any key that is already in the map, so a module that shares a path with
    // the parts file keeps a single entry.
    resolveParts(codeCache, toPluginDescriptor(localShipDescriptor)).layers
      .filterKeys { it != frontendLayer } // the frontend layer is not uploaded
      .flatMap { (_, layer) -> layer.modulePath }
      .let { modulePath ->
        uploadMap.putAll(modulePath.map { module -> codeCache.resolveProtocolPath(module.coordinates) to remoteCodeCachePath.resolve(module.coordinates) })
      }
    // The metadata key depends on the target platform, so each platform looks up its own file
    // system daemon binary coordinates.
    val fsdKey = "fsd-binaries-${targetPlatform.toFleetPartString()}"
    // A missing key and JSON that cannot be decoded both give null here, and both lead to the
    // download branch.
    val fsdBinaryCoordinates = localShipDescriptor.meta[fsdKey]?.let { json -> runCatching { Json.decodeFromString(Coordinates.serializer(), json) }.getOrNull() }

    // With no usable coordinates, the binary is fetched under a progress indicator, and the
    // descriptor the closure returns is used in place of the local one.
    if (fsdBinaryCoordinates == null) {
      val remoteShipDescriptor = withProgress("Download fsdaemon binary",
                                              body = LaunchShipRequestPrepareRemoteShipDescriptorShipDescriptorClosure2x1(
                                                localShipDescriptor, targetPlatform, downloadApi, codeCache, uploadMap,
                                                remoteCodeCachePath, fsdKey))
      remoteShipDescriptor to uploadMap
    }
    else {
      // The coordinates are already known, so the binary only has to be added to the upload map,
      // and the local descriptor is launched as it is.
      uploadMap[codeCache.resolveProtocolPath(fsdBinaryCoordinates)] = remoteCodeCachePath.resolve(fsdBinaryCoordinates)
      localShipDescriptor to uploadMap
    }
  }

  // This handles failure the same way as in prepareRemotePluginsConfig: the hint is added only
  // when running from sources.
  uploadMapResult.onFailure { ex ->
    if (FleetFromSourcesPaths.isRunningFromSources()) {
      throw RuntimeException("Cannot create list of files to upload. Make sure you're running `Fleet Desktop (for remote case)` run configuration", ex)
    }
  }

  return uploadMapResult.getOrThrow()
}

/**
 * The remote path is this base joined with the coordinates' path relative to the code cache, which
 * mirrors the local cache layout.
 */
internal fun ProtocolPath.resolve(coordinates: Coordinates): ProtocolPath = this.resolveChild(relativePathToCodeCache(coordinates).toString())

/**
 * The local cache file is wrapped as a ProtocolPath tagged with the local OS, which makes it the
 * source side of an upload map entry.
 */
private suspend fun CodeCache.resolveProtocolPath(coordinates: Coordinates): ProtocolPath {
  return ProtocolPath.of(resolve(coordinates).toString(), Os.local())
}
