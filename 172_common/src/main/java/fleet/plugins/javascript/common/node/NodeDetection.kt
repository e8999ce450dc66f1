/*
 * Finds a Node.js executable on a host and checks what it can do. findNodeExecutable tries four
 * sources in order and returns the first non-null result. Those sources are the toolchain
 * configured for the project or host, the first existing PATH entry, well-known install
 * directories for the host's OS, and the host's which lookup. Toolchain descriptions become paths
 * through getNodeExecutable. findNodeVersion runs the binary twice: first to confirm it evaluates
 * JavaScript, then to read its --version.
 */
package fleet.plugins.javascript.common.node

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.child
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.api.isDirectory
import fleet.api.isMacos
import fleet.api.isSuccess
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.api.parent
import fleet.api.resolveChild
import fleet.common.fs.findProjectRoots
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.api.FsApi
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.logger

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

/**
 * Prefers the path stored under referenceNameKey, parsed for the OS of the description's host. It
 * falls back to fileAddress.path when that property is absent or when parsing or host lookup
 * throws IllegalArgumentException; requireNotNull throws that exception for an unknown host.
 */
fun ToolchainDescription.getNodeExecutable(): ProtocolPath {
  val runtimePath = fileAddress.path
  return properties[referenceNameKey]
          ?.let {
            try {
              ProtocolPath.of(it, requireNotNull(Filesystem.lookup(fileAddress.hostId)).os)
            }
            catch (e: IllegalArgumentException) {
              KLoggers.logger(NodeInterpreter::class).warn(e, "Cannot get node runtime path from its ref")
              null
            }
          }
  ?: runtimePath
}

private val logger: KLogger by lazy { logger<NodeInterpreter>() }

suspend fun findNodeExecutable(host: Host, workingDir: FileAddress?): ProtocolPath? {
  // Hosts reporting Os.Imaginary are never searched; null is returned at once.
  if (host.os == Os.Imaginary) return null
  val nodeDefaultExecutable = if (isWindows(host.os)) "node.exe" else "node"

  // toolchain configured for the project or the host
  resolveNodeExecutableFromProjectMeta(host.hostId, workingDir)?.let {
    return it
  }

  // first match in PATH
  resolvePathExecutables(host, nodeDefaultExecutable)
    .firstOrNull()
    ?.let {
      return it
    }

  // well-known installation directories
  detectCommonSystemExecutable(host, nodeDefaultExecutable, emptyMap(), NODE_DIR_ON_WIN)
    ?.let {
      return it
    }

  // last resort: ask the host
  runCatching {
    resolveNodeExecutableFromPath(host)
  }.getOrNull()?.let {
    return it
  }

  return null
}

/**
 * First uses the toolchain of the nearest JavaScript project root found from workingDir. Next it
 * uses the toolchain of workingDir's host. It uses hostId when workingDir is null or its host has
 * no toolchain.
 */
private fun resolveNodeExecutableFromProjectMeta(hostId: HostId, workingDir: FileAddress?): ProtocolPath? {
  workingDir
    ?.let { findProjectRoots(it, JAVASCRIPT_CONFIGURATOR_ID).firstOrNull() }
    ?.let { NODEJS_TOOLCHAIN_KEY.get(it) }
    ?.let { return it.getNodeExecutable() }

  (workingDir?.let { NODEJS_TOOLCHAIN_KEY.get(it.hostId) } ?: NODEJS_TOOLCHAIN_KEY.get(hostId))
    ?.let { return it.getNodeExecutable() }

  return null
}

/**
 * The flow is lazy, so firstOrNull stops probing after the first existing file. PATH entries that
 * are empty or fail to parse are skipped. For example, PATH "/usr/bin:/bin" on Unix yields the
 * candidates "/usr/bin/node" and "/bin/node", tried in that order.
 */
suspend fun resolvePathExecutables(host: Host, executable: String): Flow<ProtocolPath> {
  return host
    .getPathComponents(emptyMap())
    .asFlow()
    .filter { it.isNotEmpty() }
    .mapNotNull { ProtocolPath.of(it, host.os)?.child(executable) }
    .filter { host.fs.fs.exists(it) }
}

suspend fun findNodeVersion(fileAddress: FileAddress): String? {
  val exec = Host.lookup(fileAddress.hostId)?.exec ?: return null
  // make sure the binary actually evaluates JavaScript before asking for its version
  val valid = try {
    // The check passes only if the exit status is success and stdout, once trimmed, is exactly
    // "3". Any other failure counts as invalid.
    val output = exec.processOutput(fileAddress.path.joinToString(), arrayOf("-p", "let x = 1 + 2; x"))
    output.exitStatus.isSuccess() && output.stdoutString().trim() == "3"
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    false
  }

  // A binary that fails the check throws IllegalArgumentException. Null is returned only for an
  // unknown host or a failed --version run.
  require(valid)

  try {
    val output = exec.processOutput(fileAddress.path.joinToString(), arrayOf("--version"))
    return if (output.exitStatus.isSuccess()) {
      // For example, "v18.17.0\n" becomes "18.17.0".
      output.stdoutString().trim().trimStart('v')
    }
    else null
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    logger.warn(e) { "Cannot detect Node.js version" }
    return null
  }
}

/**
 * Looks for name in the directory holding the node binary; for example, /usr/local/bin/node with
 * "npm" gives /usr/local/bin/npm. Returns null if no path can be derived, the path has no parent,
 * or the file is missing.
 */
suspend fun FsApi.resolveExecutableRelativeToNode(nodeDescription: ToolchainDescription, name: String): ProtocolPath? {
  val nodePath = catching { nodeDescription.getNodeExecutable() }.getOrNull() ?: return null
  val parent = nodePath.parent() ?: return null
  val result = parent.child(name)
  if (exists(result)) {
    return result
  }
  return null
}

/**
 * Returns null when there is no node_modules directory, packagePath does not resolve, or the
 * resolved file does not exist.
 */
suspend fun FsApi.resolveExecutableFromNodeModules(projectDir: FileAddress, packagePath: String): ProtocolPath? {
  val modules = projectDir.getNodeModulesIfExists() ?: return null
  val path = modules.resolveChild(packagePath)?.path ?: return null
  if (exists(path)) {
    return path
  }
  return null
}

suspend fun detectCommonSystemExecutable(
  host: Host,
  name: String,
  env: Map<String, String>,
  dirOnWindows: String,
): ProtocolPath? {
  // Only the first hit is taken, and the lazy flow checks no later locations.
  return detectCommonSystemExecutables(host, name, env, dirOnWindows).firstOrNull()
}

/**
 * The order of emission sets the priority. Windows app folders come first on Windows. On other
 * systems the fixed Unix directories come first, and on macOS app bundles and then Homebrew cellar
 * versions follow.
 */
suspend fun detectCommonSystemExecutables(
  host: Host,
  name: String,
  env: Map<String, String> = emptyMap(),
  dirOnWindows: String = NODE_DIR_ON_WIN,
): Flow<ProtocolPath> {
  if (isWindows(host.os)) {
    return findCommonExecutableWindows(host, name, env, dirOnWindows)
  }
  else {
    // channelFlow lets nested loops send results. When a collector stops after the first element,
    // the remaining filesystem probes are skipped.
    return channelFlow<ProtocolPath> {
      findCommonExecutableUnix(host.fs, name).collect {
        send(it)
      }

      if (isMacos(host.os)) {
        // Checks name.app/Contents/MacOS/name under /Applications and under the user's
        // ~/Applications when a home directory is known.
        listOfNotNull(
          ProtocolPath.of("/Applications", host.os),
          host.fs.userHome?.path?.child("Applications"),
        )
          .map { it.child("${name}.app").child("Contents").child("MacOS").child(name) }
          .filter { host.fs.fs.exists(it) }
          .forEach { send(it) }

        // Homebrew layout: <cellar>/<node formula>/<version>/bin/<name>
        for (cellarDirectory in arrayOf("/usr/local/Cellar", "/opt/homebrew/Cellar")) {
          // Cellar paths that fail to parse, are missing, are not directories, or cannot be listed
          // are skipped.
          val homebrewCellar = ProtocolPath.parsePath(host.os, cellarDirectory).getOrNull() ?: continue
          val attrs = host.fs.fs.fileAttributesOrNull(homebrewCellar)
          if (attrs == null || !attrs.isDirectory()) continue
          val apps = host.fs.fs.listDirectoryOrNull(homebrewCellar, true) ?: continue
          // Every directory whose name starts with "node" counts as a formula. Each of its version
          // directories contributes bin/name if that file exists.
          for (nodeApp in apps.filter { it.name.startsWith("node") && it.isDirectory }) {
            val versions = host.fs.fs.listDirectoryOrNull(homebrewCellar.child(nodeApp.name), true) ?: continue
            versions
              .filter { it.isDirectory }
              .map { version ->
                homebrewCellar.child(nodeApp.name, version.name, "bin", name)
              }
              .filter { host.fs.fs.exists(it) }
              .forEach { send(it) }
          }
        }
      }
    }
  }
}

private suspend fun findCommonExecutableWindows(host: Host, name: String, env: Map<String, String>, dirOnWindows: String): Flow<ProtocolPath> {
  // Searched in the order LOCALAPPDATA, ProgramFiles, ProgramFiles(x86).
  val appDirs = host.getWindowsAppFolders(env)
  return appDirs
    .map { appDir -> ProtocolPath.of("$appDir\\$dirOnWindows", host.os).child(name) }
    .asFlow()
    .filter { host.fs.fs.exists(it) }
}

private suspend fun findCommonExecutableUnix(fs: Filesystem, name: String): Flow<ProtocolPath> {
  // The last entry depends on name; for "node" it is /usr/local/node/bin/node.
  return listOf("/usr/local/bin",
                "/opt/local/bin",
                "/usr/bin",
                "/opt/bin",

                "/usr/local/$name/bin")
    .map { ProtocolPath.of(it, fs.os).child(name) }
    .asFlow()
    .filter { fs.fs.exists(it) }
}

private suspend fun Host.getWindowsAppFolders(env: Map<String, String>): List<String> {
  val hostEnv = exec.getEnvironment()
  return listOf("LOCALAPPDATA",
                "ProgramFiles",
                "ProgramFiles(x86)")
    .mapNotNull {
      // A caller-supplied value overrides the host value for that variable, and variables missing
      // from both are dropped.
      env[it] ?: hostEnv[it]
    }
}

private suspend fun Host.getPathComponents(environment: Map<String, String>): List<String> {
  // An explicit PATH wins over the host's. An absent PATH becomes "", which splits to a single
  // empty entry that resolvePathExecutables filters out.
  val pathEnvValue = environment["PATH"]
                     ?: this.exec.getEnvironment()["PATH"]
                     ?: ""
  val result = pathEnvValue.split(getPathSeparator(os))
  return result
}

private suspend fun resolveNodeExecutableFromPath(host: Host): ProtocolPath? {
  // Returns whatever the host's which lookup finds, or null.
  return host.exec.which(if (isWindows(host.os)) "node.exe" else "node")
}

/**
 * The folder name searched under each Windows app folder by default.
 */
private const val NODE_DIR_ON_WIN = "nodejs"
