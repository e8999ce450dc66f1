/*
 * Registers and implements a project configurator that recognizes Android project roots in a
 * workspace. Candidate files are split by name into local.properties files, module.yaml files and
 * everything else. The Gradle configurator is looked up in the database and paired with the
 * smart-mode flag, and each pairing is handed to a closure class that builds the flow of matched
 * roots. That class calls back into watchFilesForAndroid and watchGradleForAndroid. While a root
 * is served, an "android.home" meta override is held until cancellation and then removed.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.project.overrideMeta
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.gradle.workspace.GradleProjectConfigurator
import fleet.mercury.workspace.gradle.fetchGradleBuildScriptClasspath
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Match
import fleet.kernel.rete.flatMapLatestMatch
import fleet.kernel.rete.flatMapMatchLatestMatch
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.plugins.intellij.workspace.ijWorkspaceRequireMemory
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.util.logging.KLoggers
import kotlin.text.Regex
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.sync.Semaphore
import kotlinx.serialization.json.JsonPrimitive

private const val ANDROID_FILE = "local.properties"
private const val AMPER_FILE = "module.yaml"
private const val androidRequiredMemoryMb = 1082
/**
 * Matches a line that starts with optional whitespace, then "sdk.dir", then optional whitespace
 * and "=". MULTILINE lets ^ match at every line start, so "a=1\n  sdk.dir = /x" matches on its
 * second line.
 */
internal val androidMarker = "^\\s*sdk\\.dir\\s*=".toRegex(RegexOption.MULTILINE)
/**
 * Unanchored, so "android/app" matches anywhere in the file text.
 */
internal val amperMarker = "android/app".toRegex()
internal val logger = KLoggers.logger(AndroidProjectRootConfigurator::class)

/**
 * Registers the configurator entity under the Android id with the label "intellij". The entity
 * carries a fresh AndroidProjectRootConfigurator bound to that same id.
 */
fun ContributionScope.createAndroidConfigurator() {
  new(ProjectConfiguratorEntity) {
    it.set(ProjectConfiguratorEntity.IdAttr, ANDROID_CONFIGURATOR_ID)
    it.set(ProjectConfiguratorEntity.LabelAttr, "intellij")
    it.set(ProjectConfiguratorEntity.ConfiguratorAttr, AndroidProjectRootConfigurator(ANDROID_CONFIGURATOR_ID))
  }
}

internal class AndroidProjectRootConfigurator(private val id: ConfiguratorId) : ProjectConfigurator {

  /**
   * Has four permits; hasAndroid takes a semaphore that it passes through to the classpath fetch.
   */
  internal val androidSemaphore = Semaphore(4)

  /**
   * Returns true as soon as any build-script classpath entry starts with the Android build-tools
   * group prefix, because firstOrNull stops collecting at the first hit. An empty classpath yields
   * false.
   */
  internal suspend fun hasAndroid(projectDirAddress: FileAddress, androidSemaphore: Semaphore): Boolean {
    val androidDependencyPrefix = "com.android.tools.build:"
    return fetchGradleBuildScriptClasspath(projectDirAddress, androidSemaphore).firstOrNull { it.startsWith(androidDependencyPrefix) } != null
  }

  /**
   * Returns null when no configurator with the Gradle id is registered.
   */
  private fun getGradleConfigurator(): ProjectConfiguratorEntity? {
    return entity(ProjectConfiguratorEntity.idAttr, GRADLE_CONFIGURATOR_ID)
  }

  /**
   * With no Gradle configurator, only the two Android file patterns are returned.
   */
  override val projectFilePatterns: List<Pattern>
    get() {
      // Gradle's own patterns come first, followed by the Android-specific ones
      return listOf(
        Pattern("local.properties"),
        Pattern("module.yaml"),
      ).let { getGradleConfigurator()?.configurator?.projectFilePatterns?.plus(it) ?: it }
    }

  override fun watchProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): Flow<Match<Set<FileAddress>>> {
    // Example: {a/local.properties, b/module.yaml, c/build.gradle} becomes ({a/local.properties},
    // {b/module.yaml}, {c/build.gradle}).
    val (potentialAndroidMatches, potentialAmperMatches, otherMatches) = matches
      .triplePartition(
        { it.name == "local.properties" },
        { it.name == "module.yaml" }
      )
      .toList()
      .map { it.toSet() }
    val smartMode = query(AndroidProjectRootConfiguratorWatchProjectDirectoriesSmartModeQueryClosure)
    // Emits only while a registered Gradle configurator exists and is a GradleProjectConfigurator.
    // Each one is mapped to the triple that Closure4 destructures.
    val gradleConfigurator = queryNotNull {
      getGradleConfigurator()?.configurator as? GradleProjectConfigurator
    }.map(AndroidProjectRootConfiguratorWatchProjectDirectoriesConfiguratorQueryClosure2(potentialAndroidMatches, otherMatches))
    // Pairs each smart-mode value with each Gradle triple, so a change in either one produces a
    // new pair.
    val productQuery = product(smartMode, gradleConfigurator)

    val watchOtherMatches = AndroidProjectRootConfiguratorWatchProjectDirectoriesClosure4(
      otherMatches,
      root,
      this,
      potentialAmperMatches
    )
    // Each new pair is fed into watchOtherMatches, which builds the Gradle and Amper root flows
    // for it.
    return productQuery.matchesFlow().flatMapMatchLatestMatch(watchOtherMatches)
  }

  /**
   * Builds one flow per candidate file from a query on that file and a per-file closure given the
   * marker. It then unions the per-file sets into one match.
   */
  internal fun watchFilesForAndroid(
    potentialAndroidFiles: Collection<FileAddress>,
    marker: Regex,
  ): Flow<Match<PersistentSet<FileAddress>>> {
    val watchPotentials = potentialAndroidFiles.map {
      val potentialQueryMatches = queryNotNull(AndroidProjectRootConfiguratorWatchFilesForAndroidAndroidFileFlowsClosure1x1(it))
      val potentialFlow = potentialQueryMatches.matchesFlow()
      potentialFlow.flatMapLatestMatch(AndroidProjectRootConfiguratorWatchFilesForAndroidAndroidFileFlowsClosure1x2(it, marker))
    }
    // Folds the per-file persistent sets with addAll; for example {a} and {b} give {a, b}.
    val finalFlow = combine(watchPotentials) { files -> Match.combineAll(*files) { a, b -> a.addAll(b) } }
      .onEmpty(AndroidProjectRootConfiguratorWatchFilesForAndroidClosure2())
    return finalFlow
  }

  /**
   * Queries the given Gradle files relative to dir and passes each match to a closure that holds
   * dir and this configurator.
   */
  internal fun watchGradleForAndroid(
    gradleFiles: Collection<FileAddress>,
    dir: FileAddress,
  ): Flow<Match<PersistentSet<FileAddress>>> {
    val gradleFileQuery = query(AndroidProjectRootConfiguratorWatchGradleForAndroidClosure(gradleFiles, dir))
    val gradleFlow = gradleFileQuery.matchesFlow()
    val match = gradleFlow.flatMapLatestMatch(AndroidProjectRootConfiguratorWatchGradleForAndroidClosure2(dir, this))
    return match
  }

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // Reserves backend memory for this root, recorded under the Android configurator id.
    ijWorkspaceRequireMemory(this, ANDROID_CONFIGURATOR_ID, projectRootEntity, 1082)
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    try {
      // awaitCancellation only ends by throwing, so the finally block runs whenever serving stops.
      // It clears the override by passing null.
      overrideMeta(projectRootEntity, "android.home", JsonPrimitive(""), id)
      awaitCancellation()
    }
    finally {
      overrideMeta(projectRootEntity, "android.home", null, id)
    }
  }

  // Splits elements into those matching predicate1, those matching predicate2, and the rest
  private inline fun <T> Iterable<T>.triplePartition(
    predicate1: (T) -> Boolean,
    predicate2: (T) -> Boolean,
  ): Triple<List<T>, List<T>, List<T>> {
    val left = mutableListOf<T>()
    val center = mutableListOf<T>()
    val right = mutableListOf<T>()
    for (element in this) {
      // The first predicate wins when both match, and each list keeps the input order.
      when {
        predicate1(element) -> left.add(element)
        predicate2(element) -> center.add(element)
        else -> right.add(element)
      }
    }
    return Triple(left, center, right)
  }
}
