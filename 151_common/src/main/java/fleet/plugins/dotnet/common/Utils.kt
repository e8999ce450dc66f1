package fleet.plugins.dotnet.common

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.Arch
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.resolveChild
import fleet.bundles.PluginName
import fleet.common.currentWorkspaceOrDie
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.dock.connectors.getAppCachesPath
import fleet.dock.connectors.getAppConfigPath
import fleet.dock.connectors.getAppLogsPath
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.plugins.dotnet.common.entities.ReSharperFromSourcesEntity
import fleet.preferences.FleetFromSourcesPaths
import java.nio.file.Files
import kotlin.coroutines.coroutineContext

/**
 * System property key holding a custom backend directory; getBackendKind only checks that it is
 * set, and getBackendDir reads its value.
 */
const val dotnetCustomBackendLocation: String = "fleet.dotnet.backend.location"

/**
 * System property key; when its value parses as true, getBackendKind returns Latest ahead of every
 * other check.
 */
private const val dotnetSnapshot: String = "fleet.dotnet.backend.snapshot"

const val FleetBackendDir: String = "Bin.RiderBackend"

private const val DotnetDirMonoRepoName: String = "dotnet"

private const val LATEST: String = "latest"

/**
 * The primary root is the first list entry; an empty list gives null.
 */
fun List<SharedProjectRootEntity>.getPrimaryDotnetProjectRoot(): SharedProjectRootEntity? =
  firstOrNull()

/**
 * Checks run in this order, so an earlier match wins. For example, with both the snapshot and
 * custom-location properties set, the result is Latest, not Custom.
 */
fun getBackendKind(hostId: HostId): DotnetBackendKind {
  // toBoolean is true only for "true" in any case; any other value falls through to the next
  // check.
  if (System.getProperty(dotnetSnapshot)?.toBoolean() == true) {
    return DotnetBackendKind.Latest
  }
  val custom = System.getProperty(dotnetCustomBackendLocation)
  if (custom != null) {
    return DotnetBackendKind.Custom
  }
  val localReSharperFromSources = entityOnNonUniqueAttribute(ReSharperFromSourcesEntity.hostIdAttr, hostId)
  if (localReSharperFromSources != null) {
    return DotnetBackendKind.SourcesFromCurrentProject
  }
  // Only allow running from source for backend launched on current workspace
  return if (currentWorkspaceOrDie().workspaceHostId == hostId && FleetFromSourcesPaths.isRunningFromSources) {
    getBackendKindForSources()
  }
  else {
    DotnetBackendKind.Versioned
  }
}

/**
 * Gives Sources when dotnet/Bin.RiderBackend exists under the IntelliJ project root, and Latest
 * otherwise.
 */
fun getBackendKindForSources(): DotnetBackendKind {
  val dotnetDirPath = FleetFromSourcesPaths.getIntellijProjectRoot().resolve("$DotnetDirMonoRepoName/$FleetBackendDir")
  return if (Files.exists(dotnetDirPath)) {
    DotnetBackendKind.Sources
  }
  else {
    DotnetBackendKind.Latest
  }
}

suspend fun getLogDirectory(fs: Filesystem): ProtocolPath {
  // For a host other than the workspace's, the path is built under that host's home; every OS
  // except Windows gets the Library/Logs layout.
  if (currentWorkspaceOrDie().workspaceHostId != fs.hostId) {
    val home = fs.userHome?.path ?: error("Could not find user home")
    return when (fs.os) {
      Os.Windows -> home.child("AppData", "Local", "JetBrains", "Fleet", "log")
      else -> home.child("Library", "Logs", "JetBrains", "Fleet", "Dotnet")
    }
  }
  // !! throws if the coroutine context has no logs path.
  return ProtocolPath.of(getAppLogsPath(coroutineContext)!!.toString(), fs.os)
}

suspend fun getConfigDirectory(fs: Filesystem): ProtocolPath {
  if (currentWorkspaceOrDie().workspaceHostId != fs.hostId) {
    val home = fs.userHome?.path ?: error("Could not find user home")
    return when (fs.os) {
      Os.Windows -> home.child("AppData", "Local", "JetBrains", "Fleet", "config")
      else -> home.child("Library", "Config", "JetBrains", "Fleet", "Dotnet")
    }
  }
  // Throws IllegalArgumentException with this message when the context has no config path.
  val configPath = requireNotNull(getAppConfigPath(coroutineContext)) { "config path is not set" }
  return ProtocolPath.of(configPath.toString(), fs.os)
}

suspend fun getDotnetUrl(host: Host): String {
  val platform = host.exec.getPlatform()
  // Reads the metadata of the loaded plugin named fleet.dotnet and fails if that plugin is not
  // loaded.
  val meta = entity(LoadedPluginEntity.pluginNameAttr, PluginName("fleet.dotnet"))?.plugin?.meta
             ?: error("Could not retrieve dotnet plugin meta")
  val backendUrl = meta["backendUrl"] ?: error("could not find backend url for dotnet plugin")
  // Fills the placeholders in order. A template "$ADD_FOLDERpkg-$PLATFORM-$BACKEND_VERSION" for a
  // Latest backend on macOS aarch64 becomes "latest/pkg-macos-arm64-latest". getVersion throws for
  // Custom and the source kinds, so this works only for Latest and Versioned.
  val withKind = backendUrl.replace("\$ADD_FOLDER", if (getBackendKind(host.hostId) == DotnetBackendKind.Latest) "latest/" else "")
  val withPlatform = withKind.replace("\$PLATFORM", platform.toDotnetPlatformName())
  return withPlatform.replace("\$BACKEND_VERSION", getVersion(host.hostId))
}

/**
 * Only x86_64 and aarch64 on Windows, Linux and macOS map to a name; every other combination
 * throws.
 */
private fun Platform.toDotnetPlatformName(): String {
  return when (os) {
    Os.Windows -> when (arch) {
      Arch.x86 -> error("Unexpected platform for DotnetBackend")
      Arch.x86_64 -> "windows-x64"
      Arch.aarch64 -> "windows-arm64"
      Arch.arm -> error("Unexpected platform for DotnetBackend")
      Arch.other -> error("Unexpected platform for DotnetBackend")
    }
    Os.Linux -> when (arch) {
      Arch.x86 -> error("Unexpected platform for DotnetBackend")
      Arch.x86_64 -> "linux-x64"
      Arch.aarch64 -> "linux-arm64"
      Arch.arm -> error("Unexpected platform for DotnetBackend")
      Arch.other -> error("Unexpected platform for DotnetBackend")
    }
    Os.Macos -> when (arch) {
      Arch.x86 -> error("Unexpected platform for DotnetBackend")
      Arch.x86_64 -> "macos-x64"
      Arch.aarch64 -> "macos-arm64"
      Arch.arm -> error("Unexpected platform for DotnetBackend")
      Arch.other -> error("Unexpected platform for DotnetBackend")
    }
    Os.Other -> error("Unexpected platform for DotnetBackend")
    Os.Imaginary -> error("Unexpected platform for DotnetBackend")
  }
}

/**
 * Custom and the two source kinds have no version and throw. Latest yields "latest", and Versioned
 * reads backendVersion from the plugin metadata.
 */
fun getVersion(hostId: HostId): String {
  return when (getBackendKind(hostId)) {
    DotnetBackendKind.Custom, DotnetBackendKind.SourcesFromCurrentProject, DotnetBackendKind.Sources -> error("Unsupported version")
    DotnetBackendKind.Latest -> LATEST
    DotnetBackendKind.Versioned -> {
      val meta = entity(LoadedPluginEntity.pluginNameAttr, PluginName("fleet.dotnet"))?.plugin?.meta
                 ?: error("Could not retrieve dotnet plugin meta")
      meta["backendVersion"] ?: error("could not find backend version for dotnet plugin")
    }
  }
}

/**
 * The filesystem must report a user home, or !! throws.
 */
suspend fun getBackendBinDir(fs: Filesystem): ProtocolPath = getBackendBinDir(fs.hostId, fs.os, fs.userHome!!.path)

private suspend fun getBackendBinDir(hostId: HostId, os: Os, userHome: ProtocolPath): ProtocolPath {
  val backendDir = getBackendDir(hostId, os, userHome)
  return when (getBackendKind(hostId)) {
    // Backends built from sources keep their binaries at the backend root; downloaded ones keep
    // them in a bin subfolder.
    DotnetBackendKind.Sources, DotnetBackendKind.SourcesFromCurrentProject -> backendDir
    else -> backendDir.child("bin")
  }
}

suspend fun getBackendDir(host: Host): ProtocolPath = getBackendDir(host.hostId, host.fs.os, host.fs.userHome?.path!!)

private suspend fun getBackendDir(hostId: HostId, os: Os, userHome: ProtocolPath): ProtocolPath {
  return when (val kind = getBackendKind(hostId)) {
    // This path is resolved on the machine running this code and then read in the target host's OS
    // path form.
    DotnetBackendKind.Sources -> ProtocolPath.of(
      FleetFromSourcesPaths.getIntellijProjectRoot()
        .resolve("$DotnetDirMonoRepoName/$FleetBackendDir")
        .normalize()
        .toString(),
      os)
    DotnetBackendKind.SourcesFromCurrentProject ->
      requireNotNull(entityOnNonUniqueAttribute(ReSharperFromSourcesEntity.hostIdAttr, hostId)).backendPath
    // !! relies on the property still being set, since getBackendKind saw it as set when choosing
    // Custom.
    DotnetBackendKind.Custom -> ProtocolPath.of(System.getProperty(dotnetCustomBackendLocation)!!, os)
    DotnetBackendKind.Latest, DotnetBackendKind.Versioned -> getVersionedBackendPath(hostId, os, userHome, kind)
  }
}

private suspend fun getVersionedBackendPath(hostId: HostId, os: Os, userHome: ProtocolPath, kind: DotnetBackendKind): ProtocolPath {
  // For example, a Versioned backend with backendVersion 1.2 ends up at
  // <caches>/Dotnet/fleet-backend/1.2, and Latest at <caches>/Dotnet/fleet-backend/latest.
  val dotnetFolder = getDotnetCachesPath(hostId, os, userHome).resolveChild("fleet-backend")
  return when (kind) {
    DotnetBackendKind.Latest -> dotnetFolder.child(LATEST)
    DotnetBackendKind.Versioned -> {
      // Calls getBackendKind again inside getVersion, which must still give Versioned, or
      // getVersion throws.
      val version = getVersion(hostId)
      dotnetFolder.child(version)
    }
    else -> error("Not supported backend kind")
  }
}

suspend fun getDotnetCachesPath(fs: Filesystem): ProtocolPath = getDotnetCachesPath(fs.hostId, fs.os, fs.userHome?.path!!)

suspend fun getDotnetCachesPath(hostId: HostId, os: Os, userHome: ProtocolPath): ProtocolPath {
  // The workspace's own host uses the app cache path plus "Dotnet"; other hosts get a fixed folder
  // under their home, with the Library/Caches layout on every OS but Windows.
  val dotnetFolder = if (currentWorkspaceOrDie().workspaceHostId == hostId) {
    val cachesPath = requireNotNull(getAppCachesPath(coroutineContext)) { "caches path is not set" }
    ProtocolPath.of(cachesPath.resolve("Dotnet").toString(), os)
  }
  else {
    when (os) {
      Os.Windows ->
        userHome.child(listOf("AppData", "Local", "JetBrains", "Fleet", "Dotnet"))

      else ->
        userHome.child(listOf("Library", "Caches", "JetBrains", "Fleet", "Dotnet"))
    }
  }
  return dotnetFolder
}

/**
 * For example, a Versioned backend on Linux x86_64 gives
 * .../fleet-backend/<version>/bin/linux-x64.
 */
suspend fun getRuntimeSpecificFolder(host: Host): ProtocolPath {
  val platform = host.exec.getPlatform()
  val backendBin = getBackendBinDir(host.fs)

  return backendBin.child(platform.toDotnetPlatformName())
}

suspend fun getBundledDotnetRuntime(host: Host): ProtocolPath? {
  val platform = host.exec.getPlatform()
  // The runtime executable sits in a dotnet folder inside the runtime-specific folder, with the
  // .exe suffix only on Windows.
  return getRuntimeSpecificFolder(host).child(
    "dotnet", when (platform.os) {
    Os.Windows -> "dotnet.exe"
    else -> "dotnet"
  })
}

/**
 * If relativePath parses as a path for the working directory's OS, it is kept as is on the same
 * host; otherwise it is resolved as a child of workingDir.
 */
fun makeDotnetPathFromRunTaskAbsolute(workingDir: FileAddress, relativePath: String): FileAddress {
  val path = ProtocolPath.ofOrNull(relativePath, workingDir.path.os)
  return if (path == null) workingDir.resolveChild(relativePath) else FileAddress(workingDir.hostId, path)
}
