/*
 * Watches the files under Xcode project roots and turns file events into Xcode project
 * manipulation requests while the auto-add-Swift setting is on. watchXcodeRoots reads that setting
 * from the host that serves the FS service, and for each Xcode root it launches doWatchXcodeRoots.
 * doWatchXcodeRoots opens a synthetic watch that feeds a channel. handleFsEvents consumes the
 * channel, maps each event to zero or more requests, and sends non-empty batches to the
 * manipulator API. A created Swift file is added to its target directly when there is one
 * candidate, or becomes a membership suggestion when there are several.
 */
package fleet.mercury.workspace.xcode

import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.FsApi
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.SyntheticFsEvent
import fleet.api.fileAttributes
import fleet.common.FsService
import fleet.common.SyntheticWatchService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.service
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.all
import fleet.common.topology.servingHostId
import fleet.kernel.rete.collect
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.rete.queryMany
import fleet.mercury.common.FleetMercurySettingsKeys
import fleet.mercury.protocol.MercuryXcodeAddToTargetRequest
import fleet.mercury.protocol.MercuryXcodeCopyRequest
import fleet.mercury.protocol.MercuryXcodeCreateGroupRequest
import fleet.mercury.protocol.MercuryXcodeEventListener
import fleet.mercury.protocol.MercuryXcodeManipulationRequest
import fleet.mercury.protocol.MercuryXcodeManipulatorApi
import fleet.mercury.protocol.MercuryXcodeMoveRequest
import fleet.mercury.protocol.MercuryXcodeRemoveRequest
import fleet.mercury.protocol.TargetMembershipSuggestionEvent
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

private val logger: KLogger by lazy { KLoggers.logger("fleet.mercury.workspace.xcode.MercuryXcodeFileWatcher") }

@JvmName("watchXcodeRootsOf")
suspend fun SharedProjectRootEntity.watchXcodeRoots() {
  watchXcodeRoots(this)
}

/**
 * Returns early with an error log when no FS service is registered for the root's file address;
 * otherwise it suspends while it collects the setting query.
 */
suspend fun watchXcodeRoots(projectRootEntity: SharedProjectRootEntity) {
  val fsService = fsService(projectRootEntity.fileAddress)

  if (fsService == null) {
    logger.error { "Error getting FS Service" }
    return
  }

  query {
    // The setting is read on the host serving the FS service, and the cast requires that service
    // to be a HostServiceEntity.
    val hostId = (fsService as HostServiceEntity<*>).servingHostId
    fleet.common.settings.querySettingKeyOnHost(
      hostId = hostId,
      key = FleetMercurySettingsKeys.autoAddSwiftToXcodeSettingsKey
    )
  }.collect { autoAddSwiftToXcode ->
    if (!autoAddSwiftToXcode) {
      // When the setting value is false, no roots are launched for that value.
      return@collect
    }

    // Flattens the roots of every Xcode project root entity into one query of FileAddress values.
    val xcodeRootsQuery = queryMany {
      mercuryXcodeProjectRootEntities().flatMap { it.roots }
        .asIterable()
    }

    // Each root is watched in its own coroutine, which suspends while it consumes that root's events.
    xcodeRootsQuery.launchOnEach { xcodeProjectRoot ->
      doWatchXcodeRoots(projectRootEntity, xcodeProjectRoot)
    }
  }
}

@JvmName("doWatchXcodeRootsOf")
internal suspend fun SharedProjectRootEntity.doWatchXcodeRoots(xcodeProjectRoot: FileAddress) {
  doWatchXcodeRoots(this, xcodeProjectRoot)
}

/**
 * Both services are looked up on the host of the shared project root, not of xcodeProjectRoot; if
 * either is missing, an error is logged and nothing is watched.
 */
private suspend fun doWatchXcodeRoots(
  projectRootEntity: SharedProjectRootEntity,
  xcodeProjectRoot: FileAddress,
) {
  val projectRootId = projectRootEntity.id

  val swiftHostId = projectRootEntity.fileAddress.hostId

  val watchService = service<SyntheticWatchService>(swiftHostId)

  if (watchService == null) {
    logger.error { "Error getting Watch Service" }
    return
  }

  val fsService = service<FsService>(swiftHostId)

  if (fsService == null) {
    logger.error { "Error getting FS Service" }
    return
  }

  logger.info { "Starting listening for FSD events on Xcode project" }

  // Created with the default capacity, so it is unbuffered and each send completes only when
  // handleFsEvents receives the event.
  val fsEventsChannel = Channel<SyntheticFsEvent>()

  watchService.watch(xcodeProjectRoot.path, fsEventsChannel)

  // A failed attributes lookup becomes null, which handleSingleEvent treats as not a directory.
  handleFsEvents(fsEventsChannel, projectRootId, projectRootEntity) {
    (fsService as FsApi).fileAttributes(it).getOrNull()
  }
}

/**
 * True when the character just before the last dot is '~'; for example, "Foo~.swift" gives last =
 * 4 and path[3] = '~', so it returns true. "Foo.swift" returns false, and a name whose only dot is
 * at index 0 also returns false.
 */
private fun isTempFilename(path: String): Boolean {
  val last = path.lastIndexOf('.')
  return last > 0 && path[last - 1] == '~'
}

private suspend fun handleFsEvents(
  fsEventsChannel: Channel<SyntheticFsEvent>,
  projectRootId: ProjectRootId,
  projectRootEntity: SharedProjectRootEntity,
  getFileAttributes: suspend (ProtocolPath) -> FileAttributes?,
) {
  // Only Copied, Created, Removed and Renamed events can produce requests; the other kinds map to
  // an empty list.
  suspend fun handleSingleEvent(
    projectStructureService: XcodeProjectModelApi,
    it: SyntheticFsEvent,
  ): List<MercuryXcodeManipulationRequest> {
    logger.debug { "Handling event $it" }

    return when (it) {
      is SyntheticFsEvent.ContentsChanged -> listOf()
      is SyntheticFsEvent.Copied -> {
        if (it.oldPath == it.newPath) {
          logger.warn { "Received an event with identical `old` and `new` paths. Dropping $it" }
          listOf()
        }
        else {
          listOf(MercuryXcodeCopyRequest(it.oldPath, it.newPath))
        }
      }
      is SyntheticFsEvent.Created -> {
        val attributes = getFileAttributes(it.path)
        // A created directory becomes a group request whatever its name; null attributes fall
        // through to the file checks below.
        if (attributes?.isDirectory == true) {
          listOf(MercuryXcodeCreateGroupRequest(it.path))
        }
        else if (!it.path.name.endsWith(".swift") || isTempFilename(it.path.name)) {
          // do nothing
          listOf()
        }
        else {
          // A null lookup result ends handling of this event with no request and no suggestion.
          val candidates = projectStructureService.findTargetCandidates(projectRootId, it.path) ?: return listOf()

          if (candidates.targets.isEmpty()) {
            listOf()
          }
          else if (candidates.targets.size == 1) {
            // With exactly one candidate target, the file is added to it without asking.
            listOf(MercuryXcodeAddToTargetRequest(
              sourceFile = it.path,
              projectName = candidates.projectName,
              targetName = candidates.targets.first().targetName,
            ))
          }
          else {
            // Multiple candidate targets are not resolved here; a single suggestion carrying the
            // whole candidate set is emitted, and no request is sent.
            MercuryXcodeEventListener.targetMembershipSuggestion.emit(
              listOf(
                TargetMembershipSuggestionEvent(
                  projectRootId = projectRootId,
                  fileAddress = FileAddress(projectRootEntity.fileAddress.hostId, it.path),
                  candidates = candidates
                )
              ))
            listOf()
          }
        }
      }
      is SyntheticFsEvent.PropertyChanged -> listOf()
      is SyntheticFsEvent.Removed -> {
        listOf(MercuryXcodeRemoveRequest(it.path))
      }
      is SyntheticFsEvent.Renamed -> {
        if (it.oldPath == it.newPath) {
          logger.warn { "Received an event with identical `old` and `new` paths. Dropping $it" }
          listOf()
        }
        else {
          listOf(MercuryXcodeMoveRequest(it.oldPath, it.newPath))
        }
      }
      is SyntheticFsEvent.UserDropped -> {
        logger.warn { "Received an UserDropped event. There might be unhandled file changes related to project structure." }
        listOf()
      }
    }
  }

  // If no project model service is found, the function logs an error and returns before any event
  // is read from the channel.
  val allProjectStructureServices = all(XcodeProjectModelApi).singleOrNullOrThrow()?.api
  if (allProjectStructureServices == null) {
    logger.error { "Can't obtain MercuryProjectStructureService" }
    return
  }

  // The manipulator service is also required before consumption starts; its absence likewise ends
  // the watch for this root.
  val manipulatorService = all(MercuryXcodeManipulatorApi).singleOrNullOrThrow()?.api

  if (manipulatorService == null) {
    logger.error { "Failed to get Xcode project root manipulator service" }
    return
  }

  // Events are handled one at a time in arrival order, and each event's requests are sent together
  // as one batch.
  fsEventsChannel.consumeAsFlow().collect { event ->
    try {
      val requests = handleSingleEvent(allProjectStructureServices, event)
      if (requests.isNotEmpty()) {
        manipulatorService.processMultipleRequests(projectRootId, requests)
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the collecting coroutine stops. Any other exception affects
      // only the current event: it is logged and the loop moves on to the next event.
      throw e
    }
    catch (e: Exception) {
      logger.error { "Failed to handle event $event: $e" }
    }
  }
}
