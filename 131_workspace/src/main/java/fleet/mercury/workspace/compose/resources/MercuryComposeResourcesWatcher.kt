package fleet.mercury.workspace.compose.resources

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.watchRecursively
import fleet.common.FsService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.launchOnEachService
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Filesystem
import fleet.common.topology.servingHostId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.mercury.common.FleetMercurySettingsKeys
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.getComposeResourcesDirs
import fleet.mercury.protocol.compose.ComposeResourcesApi
import fleet.util.async.chunkedByTimeout
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlin.time.Duration.Companion.seconds

internal const val ALLOWED_NESTING_DEPTH = 2

public fun ContributionScope.composeResources() {
  worker("compose resource generation") {
    watchComposeResourcesDirectory()
      .collect(MercuryComposeResourcesWatcherComposeResourcesClosure1x1)
  }

  worker("watch custom compose res dirs") {
    launchOnEachService(ComposeResourcesApi, MercuryComposeResourcesWatcherComposeResourcesClosure2x1())
  }
}

private fun watchComposeResourcesDirectory(): Flow<ComposeResourcesChangedEvent> {
  return channelFlow {
    each(SharedProjectRootEntity)
      .filter { projectRoot ->
        MercuryComposeResourcesWatcherWatchComposeResourcesDirectoryClosure1x1(projectRoot)
      }.launchOnEach { projectRoot ->
        watchComposeResources(projectRoot, this@channelFlow)
      }
  }
}

internal suspend fun watchComposeResources(projectRootEntity: SharedProjectRootEntity, producerScope: ProducerScope<ComposeResourcesChangedEvent>) {
  val fsApi = projectRootEntity.fileAddress.fsService()
  // Without an FS service there is no host to read the setting from, so this root is never
  // watched.
  if (fsApi == null) {
    logger.error { "Error getting FS Service" }
    return
  }

  query {
    querySettingKeyOnHost(
      fsApi.servingHostId,
      FleetMercurySettingsKeys.composeResourcesAutoGeneration
    )
  }.launchOnEach { autoGenerateComposeResources ->
    logger.info { "Compose resources class auto generation is ${if (autoGenerateComposeResources) "enabled" else "disabled"}" }
    // When generation is disabled, this value is skipped and no watch starts until the setting
    // emits again.
    if (!autoGenerateComposeResources) return@launchOnEach

    // Each new setting value starts a fresh watch, and the watch for the previous value is
    // cancelled when that value is replaced.
    doWatchComposeResourcesDir(projectRootEntity, fsApi).collect { event -> producerScope.send(event) }
  }
}

public suspend fun doWatchComposeResourcesDir(
  projectRootEntity: SharedProjectRootEntity,
  fsApi: FsService
): Flow<ComposeResourcesChangedEvent> {
  val fs = Filesystem.lookup(projectRootEntity.fileAddress.hostId)
  // An empty flow here means this root produces no events, and the error is only logged.
  if (fs == null) {
    logger.error { "Can't obtain WatchService" }
    return emptyFlow()
  }

  val projectRootPath = projectRootEntity.fileAddress.path
  logger.info { "Started watching FSD events for composeResources directory in: $projectRootPath" }

  val fsEvents = fs.watch.watchRecursively(projectRootPath)
  return handleFsEvents(fsEvents, projectRootEntity, fsApi)
}

private suspend fun handleFsEvents(
  fsEvents: Flow<FsEvent>,
  projectRootEntity: SharedProjectRootEntity,
  fsApi: FsService,
): Flow<ComposeResourcesChangedEvent> {
  return fsEvents
    .filter { fsEvent ->
      fsEvent.isComposeResourcesRelevantEvent(projectRootEntity)
    }
    // events arriving close together are handled as one chunk
    .chunkedByTimeout(5.seconds.inWholeMilliseconds)
    .mapNotNull { eventsChunk ->
      if (eventsChunk.shouldTriggerComposeResGenTask(fsApi)) {
        ComposeResourcesChangedEvent.ChangedMade(projectRootEntity.fileAddress, eventsChunk.getChangedModulePaths(projectRootEntity.fileAddress.hostId))
      }
      else {
        null
      }
    }
}

internal fun FsEvent.isComposeResourcesRelevantEvent(projectRootEntity: SharedProjectRootEntity): Boolean {
  // This is a plain path-prefix check, so sibling paths that merely begin with the directory's
  // name also pass it.
  return getComposeResourcesDirs(projectRootEntity.id).any { composeResourcesDir ->
    path.joinToString().startsWith(composeResourcesDir.directoryPath)
  }
}


/**
 * This is called for every chunk of FS events, so it's better to filter here
 * some cases in which we don't want to re-generate the resources (e.g hidden files)
 */
internal suspend fun List<FsEvent>.shouldTriggerComposeResGenTask(fsApi: FsService): Boolean {
  // A single qualifying event is enough to make the whole chunk trigger generation, and a chunk
  // made up only of hidden files triggers nothing.
  for (fsEvent in this) {
    val filePath = fsEvent.path
    // If the attributes can't be read, for example because the file was already deleted, the event
    // is treated as not hidden and keeps going through the checks.
    val isHidden = fsApi.fileAttributesOrNull(filePath)?.isHidden ?: false
    if (isHidden) continue

    val composeResourcesParentIndex = filePath.components.indexOf("composeResources")
    // A path with no composeResources component still passed the directory-prefix filter, so it
    // always triggers generation rather than being judged by depth.
    if (composeResourcesParentIndex == -1) return true

    /*
      Inside the compose resources parent dir there are folders named `drawable`, `values` etc.
      which are used for categorization of files. For this reason, the change of a file inside
      must trigger ResGen task, but a change of this parent dir or one of its children (e.g files)
      should not, unless it was removed.
     */
    val isInsideComposeResourcesInnerDir = composeResourcesParentIndex < filePath.components.size - 2

    if (isInsideComposeResourcesInnerDir || fsEvent is FsEvent.Removed) return true
  }
  return false
}

/**
 * Returns the addresses of the composeResources folders that contain the changed files.
 * For a path without a composeResources folder, the address two levels above the changed file is used.
 *
 * E.g: /KMP-Library/mylib/composeResources/drawable/compose.svg -> /KMP-Library/mylib/composeResources
 * E.g: /KMP-App/shared/commonMain/composeResources/values/strings.xml -> /KMP-App/shared/commonMain/composeResources
 */
internal fun List<FsEvent>.getChangedModulePaths(hostId: HostId): Set<FileAddress> = this.map { fsEvent ->
  val indexOfComposeResourcesParentDir = fsEvent.path.components.indexOf("composeResources")

  if (indexOfComposeResourcesParentDir == -1) {
    // Without a composeResources component, the address falls back to two levels above the changed
    // path. A path with fewer than two components leaves an empty component list.
    fsEvent.toFileAddress(hostId, fsEvent.path.components.dropLast(2))
  }
  else {
    // The sublist keeps the composeResources component itself, so every event under one resources
    // directory maps to the same address and the set removes the duplicates.
    fsEvent.toFileAddress(hostId, fsEvent.path.components.subList(0, indexOfComposeResourcesParentDir + 1))
  }
}.toSet()

private fun FsEvent.toFileAddress(hostId: HostId, components: List<String>) = FileAddress(hostId = hostId, path = ProtocolPath(path.root, components))

private val logger: KLogger by lazy { KLoggers.logger("MercuryComposeResourcesWatcher") }
