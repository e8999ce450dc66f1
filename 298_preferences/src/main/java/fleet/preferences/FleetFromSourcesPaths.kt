package fleet.preferences

import java.nio.file.Path

/**
 * Paths of a run from the source tree: its root is the system property `fleet.sources.root`
 * (set by the source run configuration); without it the program does not run from sources.
 */
object FleetFromSourcesPaths {
  private val root: Path? get() = fleetProperty("fleet.sources.root")?.let { Path.of(it) }

  fun isRunningFromSources(): Boolean = root != null

  @get:JvmName("isRunningFromSourcesValue")
  val isRunningFromSources: Boolean get() = isRunningFromSources()

  val projectRoot: Path get() = checkNotNull(root) { "not running from sources" }

  @get:JvmName("intellijProjectRootValue")
  val intellijProjectRoot: Path get() = fleetProperty("fleet.intellij.root")?.let { Path.of(it) } ?: projectRoot.parent ?: projectRoot
  fun getIntellijProjectRoot(): Path = intellijProjectRoot

  val skikoLibraryDirectory: Path get() = projectRoot.resolve("build/skiko")
  val fontsDirectory: Path? get() = projectRoot.resolve("resources/fonts")
  val dockAppDevIconFile: Path get() = projectRoot.resolve("resources/icons/fleet-dev.png")
  val nemmetPath: Path get() = projectRoot.resolve("build/nemmet")
}
