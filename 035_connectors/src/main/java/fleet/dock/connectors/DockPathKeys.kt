package fleet.dock.connectors

import fleet.dock.api.DockPath

import java.nio.file.Path

/**
 * Each key names one dock path by its string id; the id, not the property name, is what identifies
 * the path, so renaming an id changes which path is looked up.
 */
object DockPathKeys {
  val BundledCodeCachePath = DockPath<Path>("bundledCodeCache")
  val CodeCachePath = DockPath<Path>("codeCache")
  val CachesPath = DockPath<Path>("caches")
  val LogsPath = DockPath<Path>("logs")
  val ConfigPath = DockPath<Path>("config")
  val PreferencesPath = DockPath<Path>("preferences")
  val DefaultShipDescriptorPath = DockPath<Path>("defaultShipDescriptor")
  val DefaultBundlesDescriptorsPath = DockPath<Path>("defaultBundlesDescriptors")
  val FleetCfgPath = DockPath<Path>("fleetCfg")
  val LauncherPath = DockPath<Path>("launcher")
  val PrintEnvPath = DockPath<Path>("printenv")
  val InstalledViaToolboxPath = DockPath<Path>("installedViaToolbox")
  val BundledIntelliJPath = DockPath<Path>("bundledIntellij")
  val UserHomePath = DockPath<Path>("userHome")
  val HeapDumpPath = DockPath<Path>("heapDump")
  val KeymapPath = DockPath<Path>("keymap")
  val AppCDSDumpPath = DockPath<Path>("appCdsDump")
  val AppCDSBuildClassListExecutablePath = DockPath<Path>("appCdsBuildClassListExecutable")
  val AppCDSDumpExecutablePath = DockPath<Path>("appCdsDumpExecutable")
}
