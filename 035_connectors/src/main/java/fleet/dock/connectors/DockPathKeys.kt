/*
 * Declares named DockPath keys, each typed to a Path, for locations such as caches, logs, config,
 * preferences, descriptors, the launcher, keymap, heap dumps and the AppCDS tools.
 */
package fleet.dock.connectors

import fleet.dock.api.DockPath

import java.nio.file.Path

object DockPathKeys {
  val bundledCodeCachePath = DockPath<Path>("bundledCodeCache")
  val codeCachePath = DockPath<Path>("codeCache")
  /**
   * Also exposed as CachesPath, whose getter is renamed to getCachesPathKey on the JVM, because
   * both properties would otherwise compile to a getter named getCachesPath and clash.
   */
  val cachesPath = DockPath<Path>("caches")
  val logsPath = DockPath<Path>("logs")
  val configPath = DockPath<Path>("config")
  val preferencesPath = DockPath<Path>("preferences")
  val defaultShipDescriptorPath = DockPath<Path>("defaultShipDescriptor")
  val defaultBundlesDescriptorsPath = DockPath<Path>("defaultBundlesDescriptors")
  val fleetCfgPath = DockPath<Path>("fleetCfg")
  val launcherPath = DockPath<Path>("launcher")
  val printEnvPath = DockPath<Path>("printenv")
  val installedViaToolboxPath = DockPath<Path>("installedViaToolbox")
  val bundledIntelliJPath = DockPath<Path>("bundledIntellij")
  val userHomePath = DockPath<Path>("userHome")
  val heapDumpPath = DockPath<Path>("heapDump")
  val keymapPath = DockPath<Path>("keymap")
  val appCDSDumpPath = DockPath<Path>("appCdsDump")
  val appCDSBuildClassListExecutablePath = DockPath<Path>("appCdsBuildClassListExecutable")
  val appCDSDumpExecutablePath = DockPath<Path>("appCdsDumpExecutable")

  /** The same key under the name some callers use. */
  @get:JvmName("getCachesPathKey")
  val CachesPath: DockPath<Path> get() = cachesPath
}
