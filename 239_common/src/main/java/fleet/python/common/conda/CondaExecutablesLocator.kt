package fleet.python.common.conda

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.fileAttributesOrNull
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.api.name
import fleet.api.parent
import fleet.api.pathSeparator
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

private val logger = KLoggers.logger(loggerNameFromSource(CondaExecutablesLocatorSpecialInlinedLoggerClosure))

/** Folders that conda installers use by default, relative to the user home. */
private val USER_CONDA_ROOTS = listOf("anaconda3", "miniconda3", "miniforge3", "mambaforge", "anaconda", "miniconda", ".conda")

/** Machine-wide conda installation folders on Unix hosts. */
private val UNIX_SYSTEM_CONDA_ROOTS = listOf("/opt/conda", "/opt/anaconda3", "/opt/miniconda3", "/usr/local/anaconda3", "/usr/local/miniconda3")

/**
 * The conda executable of this host when no path is configured: the first `conda` on PATH, else
 * the one of a default installation folder in the user home, else of a machine-wide folder.
 * Null when none exists.
 */
suspend fun getSystemCondaExecutable(host: Host): FileAddress? {
  val windows = host.os.isWindows
  val executableFileName = if (windows) "conda.exe" else "conda"
  // On Windows the executable lives in the Scripts folder of an installation, elsewhere in bin.
  val binFolder = if (windows) "Scripts" else "bin"

  val fromPath = host.exec.getEnvironment()["PATH"].orEmpty().split(host.os.pathSeparator)
    .filter { it.isNotEmpty() }
    .mapNotNull { ProtocolPath.ofOrNull(it, host.os)?.let { path -> FileAddress(host.hostId, path) } }
    .map { it.child(executableFileName) }
  val home = host.fs.userHome
  val fromHome = home?.let { userHome -> USER_CONDA_ROOTS.map { userHome.child(it).child(binFolder).child(executableFileName) } }.orEmpty()
  val fromSystem = if (windows) emptyList()
  else UNIX_SYSTEM_CONDA_ROOTS.mapNotNull { root ->
    ProtocolPath.ofOrNull(root, host.os)?.let { FileAddress(host.hostId, it).child(binFolder).child(executableFileName) }
  }

  // The first candidate that exists as a file wins, in the order above.
  val found = (fromPath + fromHome + fromSystem).firstOrNull { candidate ->
    host.fs.fs.fileAttributesOrNull(candidate.path)?.isDirectory == false
  }
  logger.info { "System conda executable: $found" }
  return found
}

/**
 * The conda executable of the installation that holds this conda interpreter: the interpreter of
 * an environment sits in `<conda>/envs/<name>` (base: in `<conda>` itself), in its root folder on
 * Windows and in its bin folder elsewhere. Null when the filesystem is unknown or no executable
 * exists there.
 */
suspend fun ToolchainDescription.getCondaExecutable(): FileAddress? {
  val interpreter = fileAddress
  val filesystem = Filesystem.lookup(interpreter.hostId) ?: return null
  val windows = filesystem.os.isWindows
  val environmentRoot = (if (windows) interpreter.parent() else interpreter.parent()?.parent()) ?: return null
  val envsFolder = environmentRoot.parent()
  val condaRoot = if (envsFolder != null && envsFolder.path.name == "envs") envsFolder.parent() ?: return null else environmentRoot
  val candidates = if (windows) {
    listOf(condaRoot.child("Scripts").child("conda.exe"), condaRoot.child("condabin").child("conda.bat"))
  }
  else {
    listOf(condaRoot.child("bin").child("conda"), condaRoot.child("condabin").child("conda"))
  }
  return candidates.firstOrNull { filesystem.fs.fileAttributesOrNull(it.path)?.isDirectory == false }
}
