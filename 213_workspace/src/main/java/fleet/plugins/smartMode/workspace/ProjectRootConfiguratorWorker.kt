/*
 * Keeps, for each project configurator entity, the set of project directories it currently
 * reports. For configurators with file patterns, it starts a per-root launch for every shared
 * workspace root. It then combines two sources: directories found from completed root watcher
 * scans, which first drop files matching the ignored globs and then go through the configurator's
 * watchProjectDirectories, and directories named by matching toolchain records in project settings
 * files. Each combined result is passed to a change block, whose result is tracked between
 * updates.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.child
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.ignoredProjectGlobs
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.querySettingsKey
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.Match
import fleet.kernel.rete.collectLatestMatch
import fleet.kernel.rete.combine
import fleet.kernel.rete.flatMapMatchLatestMatch
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.plugins.smartMode.common.ProjectSettings
import fleet.plugins.smartMode.common.toolchainsSettings
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import fleet.util.serialization.lenientJson
import java.nio.file.FileSystems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.combine as flowCombine
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.serialization.json.jsonArray

internal val logger: KLogger by lazy(ProjectRootConfiguratorWorkerLoggerClosure2)

suspend fun projectConfiguratorWorker() {
  // supervisorScope keeps the per-entity coroutines started below independent, so a failure in one
  // child does not cancel the others.
  supervisorScope {
    launchOnEachEntity(ProjectConfiguratorEntity, ProjectRootConfiguratorWorkerProjectConfiguratorWorkerClosure2x1(this))
  }
}

internal suspend fun createAndServeProjectRootWatcher(
  scope: CoroutineScope,
  projectConfiguratorEntity: ProjectConfiguratorEntity
) {
  val patterns = projectConfiguratorEntity.configurator.projectFilePatterns
  // A configurator with no project file patterns gets no per-root launch and no directory
  // collection; the function returns at once.
  if (patterns.isEmpty()) return
  val id = projectConfiguratorEntity.id
  // This launch runs in the caller's scope, concurrently with the collection below, so per-root
  // launching does not wait for any directories.
  scope.launch {
    launchOnEachEntity(
      SharedWorkspaceRootEntity,
      ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure2x1(projectConfiguratorEntity, patterns)
    )
  }
  // Only decides which debug message is logged; the change block below runs for every emitted
  // combination, unchanged or not.
  var previousDirectories: Set<FileAddress>? = null
  flowCombine(
    queryProjectDirectoriesFromConfigurator(projectConfiguratorEntity),
    queryProjectDirectoriesByConfiguratorFromSettings(projectConfiguratorEntity)
  ) { a, b -> combine(a, b, ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure3x1) }.collectLatestMatch { directories ->
    if(directories == previousDirectories) {
      logger.debug {
        "Project roots unchanged for $id $directories"
      }
    }
    else {
      logger.debug {
        "Project roots discovered for $id $directories"
      }
    }
    // runCatching captures a failing change block so the remembered directories can be cleared
    // before the failure is rethrown at the end.
    val updatedDirectories = runCatching {
      change(ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure4x3x1(directories, id, projectConfiguratorEntity))
    }
    logger.trace {
      "Project roots seen for $id ${updatedDirectories.getOrNull()}"
    }
    // a failed update forgets the previously seen directories before rethrowing
    previousDirectories = updatedDirectories.getOrNull()
    updatedDirectories.getOrThrow()
  }
}

private fun queryProjectDirectoriesByConfiguratorFromSettings(projectConfiguratorEntity: ProjectConfiguratorEntity): Flow<Match<List<FileAddress>>> {
  // Re-evaluated whenever any toolchains settings property changes, so edits to settings files
  // update the directories.
  return query {
    entities(FileSettingsPropertyEntity.keyAttr, toolchainsSettings.key).flatMap { property ->
      when (val location = property.fileEntity.location) {
        is SettingsFileLocation.Project -> {
          // Only project-located settings files count; settings from any other location yield no
          // directories.
          val projectDir = location.file
          try {
            // jsonArray throws IllegalArgumentException when the value is not an array, and the
            // outer catch turns that into an empty list.
            property.value.jsonArray.mapNotNull {
              try {
                val projectSettings = lenientJson.decodeFromJsonElement(ProjectSettings.serializer(), it)
                // Records naming a different configurator are skipped, so one settings array can
                // serve several configurators.
                if (projectConfiguratorEntity.id != projectSettings.name) {
                  null
                }
                else {
                  val relPath = projectSettings.path
                  if (relPath == null) {
                    projectDir
                  }
                  else {
                    // Both separators are accepted. For example, projectDir /p with path
                    // "sub\\dir" splits into sub and dir and gives /p/sub/dir.
                    projectDir.child(relPath.split('\\', '/'))
                  }
                }
              }
              catch (e: Exception) {
                logger.debug {
                  "Failed to parse a toolchain record ${it}: $e"
                }
                null
              }
            }
          }
          catch (e: IllegalArgumentException) {
            logger.warn {
              "The toolchain setting value should be an array: $e"
            }
            emptyList()
          }
        }
        else -> emptyList()
      }
    }
  }.matchesFlow()
}

suspend fun serveProjectRoots() {
  // Each configurator entity's closure is run through durable.
  launchOnEachEntity(ProjectConfiguratorEntity) { projectConfiguratorEntity ->
    durable(ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1(projectConfiguratorEntity))
  }
}


/** Combines the project directories found by all root watchers of the configurator */
private fun queryProjectDirectoriesFromConfigurator(
  projectConfigurator: ProjectConfiguratorEntity,
): Flow<Match<Set<FileAddress>>> {
  return query {
    // When the set of watchers for this configurator changes, flatMapMatchLatestMatch drops the
    // old per-watcher flows and builds new ones.
    entities(ProjectRootWatcherEntity.projectConfiguratorEntityAttr, projectConfigurator)
  }.matchesFlow().flatMapMatchLatestMatch { result ->
    val flows = result.map { projectRootWatcherEntity ->
      queryProjectDirectoriesFromConfigurator(projectRootWatcherEntity)
    }
    ProjectRootConfiguratorWorkerQueryProjectDirectoriesFromConfiguratorInvokeSuspendInlinedCombineClosure2x1(flows.toList().toTypedArray())
  }
}

/** Project directories found in the newly scanned files of the watcher, skipping files matched by the ignored globs */
private fun queryProjectDirectoriesFromConfigurator(
  projectRootWatcherEntity: ProjectRootWatcherEntity,
): Flow<Match<Set<FileAddress>>> {

  val projectConfigurator = projectRootWatcherEntity.projectConfiguratorEntity
  val sharedWorkspaceRootEntity = projectRootWatcherEntity.sharedWorkspaceRootEntity

  val newFilesQuery = queryNotNull {
    // Only a completed scan yields files; any other state gives null, which queryNotNull treats as
    // no match until a scan completes.
    when (val state = projectRootWatcherEntity.state) {
      is ProjectRootWatcherEntity.State.ScanCompleted -> {
        val (fileAddresses) = state
        fileAddresses
      }
      else -> null
    }
  }

  val globsMatchersQuery = query {
    // Globs are read from the settings that apply to this watcher's root directory, and each one
    // is compiled into an NIO glob PathMatcher.
    val globs = querySettingsKey(ignoredProjectGlobs, sharedWorkspaceRootEntity.dirAddress)
    globs to globs.map { glob ->
      FileSystems.getDefault().getPathMatcher("glob:$glob")
    }
  }

  // product re-runs the filtering whenever either the scan result or the ignored globs change.
  return (newFilesQuery product globsMatchersQuery)
    .mapNotNull { (newFiles, globsWithMatchers) ->
      val (globs, globsMatchers) = globsWithMatchers
      // The first list keeps only files matched by none of the globs; a file matched by any glob
      // goes to the ignored list, which is only logged.
      val (newFileAddresses, ignoredAddresses) = newFiles.partition { fileAddress ->
        globsMatchers.none { globMatcher ->
          globMatcher.matches(fileAddress.path.toNio())
        }
      }
      logger.debug {
        "Update ${projectConfigurator.id} for $sharedWorkspaceRootEntity," +
        " new file set: $newFileAddresses, ignored: $ignoredAddresses, globs: $globs"
      }
      Triple(projectConfigurator, sharedWorkspaceRootEntity, newFileAddresses)
    }
    .matchesFlow()
    .flatMapMatchLatestMatch { (projectConfigurator, sharedWorkspaceRootEntity, newFileAddresses) ->
      val projectDirectories = if (newFileAddresses.isNotEmpty()) {
        projectConfigurator.configurator.watchProjectDirectories(
          newFileAddresses.toSet(),
          sharedWorkspaceRootEntity,
        )
      }
      else
        emptyFlow()
      // onEmpty runs its closure only when the flow completes without emitting, which covers the
      // empty-flow case above.
      projectDirectories.onEmpty(ProjectRootConfiguratorWorkerQueryProjectDirectoriesFromConfiguratorClosure4x1())
    }
}
