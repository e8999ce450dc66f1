/*
 * Works out which directories under a workspace root are Android projects and keeps that set
 * current as files change. watchProjectDirectories sorts candidate files by name and lets the
 * Gradle configurator filter some of them. While smart mode is requested, it merges three live
 * sources: a marker grep over local.properties candidates, and a Gradle build-script classpath
 * check for both Gradle and module.yaml files. Each source is a flow of Match sets that
 * re-evaluates when watched files change, and combine joins them into one union. For a chosen
 * root, prepareBackendForProjectRoot requests memory and serveProjectRoot holds an "android.home"
 * meta override until cancelled.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.name
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.isActive
import fleet.common.fs.lookupProjectRoot
import fleet.common.project.overrideMeta
import fleet.common.topology.Filesystem
import fleet.gradle.workspace.GradleProjectConfigurator
import fleet.kernel.rete.Match
import fleet.kernel.rete.flatMapLatestMatch
import fleet.kernel.rete.flatMapMatchLatestMatch
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.map
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.workspace.gradle.fetchGradleBuildScriptClasspath
import fleet.plugins.intellij.workspace.ijWorkspaceRequireMemory
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Semaphore
import kotlinx.serialization.json.JsonPrimitive

interface AndroidProjectRootConfigurator : ProjectConfiguratorEntity {
  override val id: ConfiguratorId get() = ANDROID_CONFIGURATOR_ID

  override val label: String get() = "intellij"

  override val projectFilePatterns: List<Pattern>
    get() {
      val patterns = listOf(Pattern("local.properties"), Pattern("module.yaml"))
      // When a Gradle configurator singleton exists, its patterns come first and the two names are
      // appended; otherwise only the two names are returned.
      return gradleConfigurator?.projectFilePatterns?.let { it + patterns } ?: patterns
    }

  private val gradleConfigurator: GradleProjectConfigurator?
    get() = singletonOrNull(GradleProjectConfigurator::class)

  override fun watchProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): Flow<Match<Set<FileAddress>>> {
    // The first matching predicate wins, so every file goes to exactly one list, and anything
    // matching neither name goes to the third.
    val (potentialAndroidMatches, potentialAmperMatches, otherMatches) = matches.triplePartition(
      predicate1 = { it.name == "local.properties" },
      predicate2 = { it.name == "module.yaml" }
    )
    val smartModeQuery = query {
        isSmartModeRequested
    }
    // Only the local.properties and other files pass through the Gradle filter; module.yaml files
    // are used unfiltered. queryNotNull yields no match while no configurator exists.
    val configuratorQuery = queryNotNull { gradleConfigurator }.map { gradleConfigurator: GradleProjectConfigurator ->
        Triple(gradleConfigurator,
               gradleConfigurator.filterMatches(potentialAndroidMatches.toSet()),
               gradleConfigurator.filterMatches(otherMatches.toSet()))
    }
    // A change in the smart-mode flag or the configurator cancels the running inner watchers and
    // starts new ones.
    return smartModeQuery.product(configuratorQuery).matchesFlow().flatMapMatchLatestMatch {
      (smartModeRequested, configuration) ->
      val (_, androidFileMatches, gradleFileMatches) = configuration
      if (!smartModeRequested) {
        // Emitting an empty set, rather than nothing, tells downstream that no Android directories
        // are present.
        return@flatMapMatchLatestMatch flowOf(Match.of(emptySet<FileAddress>()))
      }
      val androidFiles = watchFilesForAndroid(androidFileMatches,
                                              Regex("android \\{ sdkDir set: marker|ANDROID_SDK_MANAGER_JAR_CONTENT|androidPlugin"))
      val gradleProjectDirectories = watchGradleForAndroid(gradleFileMatches, root.file)
      val amperProjectDirectories = watchGradleForAndroid(potentialAmperMatches.toSet(), root.file)
      // combine waits until each of the three flows has emitted once, and each emits an initial
      // value. For example, {a} from amper, {} from gradle and {b} from files give {a, b}.
      combine(listOf(amperProjectDirectories, gradleProjectDirectories, androidFiles)) { dirMatches ->
        Match.of(dirMatches.fold(persistentSetOf<FileAddress>()) { acc, match -> acc.addAll(match.value) })
      }
    }
  }

  private inline fun <T> Iterable<T>.triplePartition(predicate1: (T) -> Boolean, predicate2: (T) -> Boolean): Triple<List<T>, List<T>, List<T>> {
    val first = ArrayList<T>()
    val second = ArrayList<T>()
    val third = ArrayList<T>()
    for (element in this) {
      if (predicate1(element)) {
        first.add(element)
      } else if (predicate2(element)) {
        second.add(element)
      }
      else {
        third.add(element)
      }
    }

    return Triple(first, second, third)
  }

  private fun watchFilesForAndroid(
    potentialAndroidFiles: Collection<FileAddress>,
    marker: Regex,
  ): Flow<Match<PersistentSet<FileAddress>>> {
    val flows = potentialAndroidFiles.map { potentialAndroidFile ->
      queryNotNull { Filesystem.lookup(potentialAndroidFile.hostId) }.matchesFlow().flatMapLatestMatch { fsStorageEntry ->
        flow {
          // Watch events are reduced to Unit because only the fact of a change matters.
          fsStorageEntry.api.watch(PathMatcher.forFile(potentialAndroidFile.pathAware!!.path)).collect {
            emit(Unit)
          }
        }.debounce(100).onStart {
          // The initial Unit runs the scan once before any event arrives. The 100 ms debounce
          // collapses bursts of events, and mapLatest cancels a scan that a newer change
          // overtakes.
          emit(Unit)
        }
          .mapLatest {
            // now we know marker existence, lets find all roots with markers
            fsStorageEntry.api.findFiles(PathMatcher.containing(potentialAndroidFile.pathAware!!.path.basename), false, 100).getOrDefault(listOf()).map { foundFile ->
              val grepMatches = fsStorageEntry.api.grep(setOf(foundFile.file),
                                                        marker.pattern,
                                                        maxResults = 1).getOrDefault(listOf())

              // findFiles searches for paths containing the candidate's base name, capped at 100
              // results. A found file is kept only if grep reports at least one marker match.
              // Failed lookups or greps count as empty.
              if (grepMatches.isNotEmpty()) foundFile.file else null
            }.filterNotNull().toPersistentSet()
          }
      }
    }

    return combine(flows) { fileMatches ->
      Match.of(fileMatches.fold(persistentSetOf<FileAddress>()) { acc, match -> acc.addAll(match.value) })
    }
    // combine emits nothing when there are no files to watch
    .onEmpty {
        emit(Match.of(persistentSetOf<FileAddress>()))
    }
  }

  private fun watchGradleForAndroid(gradleFiles: Collection<FileAddress>, dir: FileAddress): Flow<Match<PersistentSet<FileAddress>>> {
    // The query yields null until the "intellij" project root for dir exists and is active.
    // Re-evaluation rebuilds the list of watch flows.
    return query {
      val projectRoot = lookupProjectRoot(dir, "intellij")
      if (projectRoot == null || projectRoot.isActive() == false) {
        return@query null
      }
      gradleFiles.mapNotNull { gradleFile: FileAddress ->
        val fsStorageEntry = Filesystem.lookup(gradleFile.hostId) ?: return@mapNotNull null
        flow<FsEvent> {
          emitAll(fsStorageEntry.api.watch(PathMatcher.forFile(gradleFile.pathAware!!.path)))
        }
      }
    }.matchesFlow()
    .flatMapLatestMatch { gradleFileFlows ->
      if (gradleFileFlows == null) {
        // A missing or inactive root means no Android directory.
        return@flatMapLatestMatch flowOf(persistentSetOf<FileAddress>())
      }
      // Events from all watched files are merged. Each change, plus one at start, reruns the
      // classpath check, and mapLatest cancels a check still in progress. The result is either
      // {dir}, the workspace root itself, or an empty set.
      gradleFileFlows.merge()
        .map { }
        .onStart { emit(Unit) }
        .mapLatest {
          if (hasAndroid(dir, androidSemaphore)) persistentSetOf(dir) else persistentSetOf<FileAddress>()
        }
    }
  }
  private suspend fun hasAndroid(projectDirAddress: FileAddress, androidSemaphore: Semaphore): Boolean {
    val androidDependencyPrefix = "com.android.tools.build:"
    // Returns true as soon as any classpath entry starts with the prefix, and false for an empty
    // classpath. The semaphore is handed on to the classpath fetch.
    return fetchGradleBuildScriptClasspath(projectDirAddress, androidSemaphore).firstOrNull { it.startsWith(androidDependencyPrefix) } != null
  }

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) : Unit {
    // Runs before the root is served and requests backend memory for this root.
    ijWorkspaceRequireMemory(projectRootEntity, 1082)
  }
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    val amperHome = ""
    try {
      // The override is tagged with this configurator's id and is cleared in finally, so the value
      // is removed when serving is cancelled.
      overrideMeta(projectRootEntity, "android.home", JsonPrimitive(amperHome), id)
      awaitCancellation()
    }
    finally {
      overrideMeta(projectRootEntity, "android.home", null, id)
    }
  }

  /**
   * One instance is shared by every hasAndroid call made from watchGradleForAndroid, and the
   * implementing type must provide it.
   */
  var androidSemaphore: Semaphore

}
