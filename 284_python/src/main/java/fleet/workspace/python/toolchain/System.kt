/*
 * Finds Python interpreters in a host's standard install locations and turns each into a toolchain
 * description. On Windows it scans the directory of the PATH `python`, Python-named folders under
 * each filesystem root and Program Files, and the user's Store and AppData folders. On Unix it
 * scans the `python3` PATH directory, /usr/local/bin and /usr/bin. Every directory goes through
 * discoverPythonVersionsInDirectory, which thins and sorts its own results.
 */
package fleet.workspace.python.toolchain

import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.fileAttributesOrNull
import fleet.api.isDirectory
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.api.parent
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.python.common.PythonInterpreter
import fleet.python.common.discoverPythonCandidatesInDirectory
import fleet.python.common.pythonVersion
import fleet.python.common.toToolchainDescriptor
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Path components joined below the user's home directory, not below a root.
 */
private val WIN_APP_DATA_PYTHON_PATH: List<String> = listOf("AppData", "Local", "Programs", "Python")
private val WIN_APP_DATA_MICROSOFT_STORE_PYTHON_PATH: List<String> = listOf("AppData", "Local", "Microsoft", "WindowsApps")

/**
 * Orders by the first closure's key, using the second only to break ties.
 */
private val PythonInterpreterDescriptionComparator: Comparator<ToolchainDescription> =
  compareBy<ToolchainDescription>(SystemPythonInterpreterDescriptionComparatorClosure, SystemPythonInterpreterDescriptionComparatorClosure2)

/**
 * Any OS that is neither Windows nor Unix yields an empty list.
 */
suspend fun discoverSystemInterpreters(host: Host): List<ToolchainDescription> =
  when {
    host.os.isWindows -> discoverSystemPythonInterpretersOnWindows(host)
    host.os.isUnix -> discoverSystemInterpretersOnUnix(host)
    else -> emptyList()
  }

/**
 * The interpreter of the host's PATH (`python3`, or `python` on Windows), found as the system interpreters are; null when
 * the PATH has none.
 */
suspend fun discoverPathInterpreter(host: Host): ToolchainDescription? =
  findExecutableOnPath(host, if (host.os.isWindows) "python" else "python3")
    ?.let { PythonInterpreter(it.path.joinToString(), null, "System Interpreters").toToolchainDescriptor(host.fs) }

private suspend fun discoverSystemPythonInterpretersOnWindows(host: Host): List<ToolchainDescription> {
  // The whole directory holding the PATH `python` is scanned, so other interpreters next to it are
  // found too; no PATH match gives an empty list.
  val defaultPython = findExecutableOnPath(host, "python")?.parent()?.path?.let { discoverPythonVersionsInDirectory(host, it) } ?: emptyList()

  // Each root is listed with the name filter on, so only top-level folders like `Python311` are
  // scanned.
  val allUsersLocalMachinePythonInterpreters = host.fs.roots.flatMap { discoverInterpretersInDirectories(host, ProtocolPath(it, listOf()), true) }

  val allUsersLocalMachinePythonInterpretersInProgramFiles =
    host.fs.getProgramFilesDirectories().flatMap { discoverInterpretersInDirectories(host, it, true) }

  // Without a home directory the per-user locations are skipped, and only the machine-wide results
  // are returned.
  val home = host.fs.userHome?.path
    ?: return defaultPython + allUsersLocalMachinePythonInterpreters + allUsersLocalMachinePythonInterpretersInProgramFiles

  val microsoftStoreDir = home.child(WIN_APP_DATA_MICROSOFT_STORE_PYTHON_PATH)
  // A missing WindowsApps path, or one that is a file, contributes nothing.
  val fromMicrosoftStore = host.fs.fs.fileAttributesOrNull(microsoftStoreDir)?.let {
    if (it.isDirectory) discoverPythonVersionsInDirectory(host, microsoftStoreDir) else emptyList()
  } ?: emptyList()

  // The filter is off here, so every subfolder of Programs\Python is scanned whatever its name.
  val fromAppData = discoverInterpretersInDirectories(host, home.child(WIN_APP_DATA_PYTHON_PATH), false)
  val localUserPythonInterpreters = fromMicrosoftStore + fromAppData

  // Blocks are joined in this order; each is sorted on its own, and the joined list is not
  // re-sorted.
  return defaultPython +
         allUsersLocalMachinePythonInterpreters +
         allUsersLocalMachinePythonInterpretersInProgramFiles +
         localUserPythonInterpreters
}

private suspend fun discoverInterpretersInDirectories(host: Host, rootPath: ProtocolPath, filter: Boolean): List<ToolchainDescription> {
  // An unreadable or missing directory yields an empty list.
  return host.fs.fs.listDirectoryOrNull(rootPath, true)?.let {
    // The case-insensitive match accepts `python312` and `PYTHON`, but not `Anaconda3`.
    it.filter { fileInfo -> fileInfo.isDirectory && (!filter || fileInfo.name.startsWith("Python", ignoreCase = true)) }
      .flatMap { directory -> discoverPythonVersionsInDirectory(host, rootPath.child(directory.name)) }
  } ?: emptyList()
}

/**
 * Keeps, for every root, only the Program Files folders that exist as directories.
 */
private suspend fun Filesystem.getProgramFilesDirectories(): List<ProtocolPath> {
  return roots.flatMap { root ->
    listOf(
      ProtocolPath(root, listOf("Program Files")),
      ProtocolPath(root, listOf("Program Files (x86)"))
    ).filter { path ->
      fs.fileAttributesOrNull(path)?.isDirectory == true
    }
  }
}


private suspend fun discoverSystemInterpretersOnUnix(host: Host): List<ToolchainDescription> {
  val python3Path = findExecutableOnPath(host, "python3")
  // listOfNotNull drops the PATH entry when no `python3` is found, leaving the two fixed
  // directories.
  return listOfNotNull(
    python3Path?.parent()?.path?.components,
    listOf("usr", "local", "bin"),
    listOf("usr", "bin")
  ).flatMap { discoverPythonVersionsInDirectory(host, ProtocolPath(Root.Unix, it)) }
}

private suspend fun discoverPythonVersionsInDirectory(host: Host, directory: ProtocolPath): List<ToolchainDescription> {
  return discoverPythonCandidatesInDirectory(host, directory)
    .mapNotNull { path ->
      PythonInterpreter(path.joinToString(), null, "System Interpreters").toToolchainDescriptor(host.fs)
    }
    .groupBy { it.properties.pythonVersion }.values.flatMap {
      // Removing `.exe` makes Windows and Unix names compare alike. For one version with `python`,
      // `python3` and `python3.12`, only `python3.12` survives. If two files share a key,
      // associateBy keeps the last one.
      val asMap = it.associateBy { desc -> desc.fileAddress.path.name.removeSuffix(".exe") }
      // within one version, keep only names that are not a prefix of another name
      asMap.filter { key -> asMap.none { it.key != key.key && it.key.startsWith(key.key) } }.values
    }
    .sortedWith(PythonInterpreterDescriptionComparator)
}
