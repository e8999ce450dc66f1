/*
 * Finds Python interpreters on a host and turns them into toolchain descriptions.
 * toToolchainDescriptor checks that the interpreter exists, then takes its version from running it
 * with -V through findPythonExecutableVersion, else from its file name via the version regex, else
 * from the caller's fallback. Directory discovery keeps entries named like Python executables and
 * drops directories and Windows Store stubs. The virtual environment helpers step two levels up
 * from an interpreter and look for marker files there.
 */
package fleet.python.common

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.api.exitCode
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.isSuccess
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.api.parent
import fleet.api.exec.ProcessOutput
import fleet.api.exec.processOutput
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.kernel.rete.first
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.python.protocol.withPythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.withGroup
import fleet.util.async.catching
import fleet.util.logging.KLoggers

import kotlin.text.Regex
import kotlin.text.RegexOption

private val logger = KLoggers.logger()

val PYTHON_INTERPRETER_SMART_MODE_PROBLEM: SmartModeProblemId = SmartModeProblemId("python.executable")

/**
 * Group 1 holds the version: "python3.11" gives "3.11" and "Python 35-64.exe" gives "35". A bare
 * "python" does not match because a digit is required.
 */
val PYTHON_MAJOR_MINOR_VERSION_REGEX: Regex = Regex("python\\s?(\\d(\\.?\\d+)?)(-32|-64)?(\\.exe)?", RegexOption.IGNORE_CASE)

private val WINDOWS_EXECUTABLE_SUFFIXES = arrayOf("cmd", "exe", "bat", "com")

suspend fun PythonInterpreter.toToolchainDescriptor(fs: Filesystem, versionFallback: String? = null): ToolchainDescription? {
  // Returns null if the path cannot be parsed for the filesystem's OS or the file is missing, so
  // the interpreter is not run in those cases.
  val executable = ProtocolPath.ofOrNull(path, fs.os) ?: return null
  val executableFileAddress = FileAddress(fs.hostId, executable)
  if (!fs.fs.exists(executable)) return null
  val fileName = executable.name
  val version = findPythonExecutableVersion(executableFileAddress)
                ?: PYTHON_MAJOR_MINOR_VERSION_REGEX.matchEntire(fileName)?.groupValues?.get(1)?.let {
                  // add a period in versions like python35
                  if (it.length > 1 && !it.contains('.')) {
                    // Only undotted versions longer than one digit are split after the first
                    // digit: "35" becomes "3.5" and "312" becomes "3.12", while "3" stays "3".
                    it[0] + "." + it.substring(1)
                  }
                  else it
                }
                ?: versionFallback ?: return null
  val pythonToolchainDescription = ToolchainDescription(
    executableFileAddress,
    name ?: "Python",
    ToolchainDescription.emptyProperties
      .withPythonVersion(version)
      .withGroup(group)
      .withPythonToolchainFramework(framework))
  return pythonToolchainDescription
}

suspend fun findPythonExecutableVersion(executable: FileAddress): String? {
  val host = Host.query(executable.hostId).first()
  val versionResult = catching {
    // A failure to start the process is caught and logged below, so this function returns null
    // instead of throwing.
    host.exec.processOutput(executable.path.joinToString(), arrayOf("-V"))
  }
  versionResult.onFailure { e ->
    logger.warn(e) { "Can't detect Python version of $executable due to the error" }
  }

  val versionProcess = versionResult.getOrNull() ?: return null
  if (!versionProcess.exitStatus.isSuccess()) {
    logger.warn { "Can't detect Python version of $executable due to the error: ${versionProcess.stderrString()}" }
    return null
  }
  // Some interpreters print the version to stderr rather than stdout, so stderr is used when
  // stdout is blank.
  var output = versionProcess.stdoutString().takeIf { it.isNotBlank() }
  if (output == null) {
    output = versionProcess.stderrString()
  }
  // For output "Python 3.11.4", splitting on spaces gives "3.11.4". Output without a space gives
  // null.
  val match = output.split(" ").getOrNull(1) // extract version number
  return match?.trim()
}

/**
 * Uses the virtual environment layout: Scripts\python.exe on Windows and bin/python elsewhere.
 */
fun FileAddress.binPython(os: Os): FileAddress{
  return if (os == Os.Windows) {
    child("Scripts", "python.exe")
  } else {
    child("bin", "python")
  }
}

suspend fun discoverPythonCandidatesInDirectory(host: Host, directory: ProtocolPath): List<ProtocolPath> {
  val fs = host.fs.fs
  // An unreadable or missing directory yields an empty list, not an error.
  val children = fs.listDirectoryOrNull(directory, true)
                 ?: return emptyList()
  return children
    .filter {
      // A plain "python" has to be listed here because the regex requires a version digit.
      it.name == "python"
      || it.name.lowercase() == "python.exe"
      || PYTHON_MAJOR_MINOR_VERSION_REGEX.matches(it.name)
    }
    // skip directories and Windows Store stubs
    .filterNot {
      it.isDirectoryOrDirectorySymlink()
      || isWindowsStoreStub(host.exec, directory, it)
    }
    .map { directory.child(it.name) }
}

private suspend fun isWindowsStoreStub(exec: ExecApi, directory: ProtocolPath, candidate: FileInfo): Boolean {
  if (!candidate.name.lowercase().endsWith(".exe")) return false
  // An unknown length counts as zero, so such a file is still probed.
  if ((candidate.attributes?.length ?: 0L) > 0L) return false
  val candidatePath: ProtocolPath = directory.child(candidate.name)
  // Runs the candidate. Exit code 9009 marks it as a stub, and any other exit code keeps it.
  val candidateRun: ProcessOutput = exec.processOutput(candidatePath.joinToString(), arrayOf("--i-am-windows-store"))
  return candidateRun.exitStatus.exitCode == 9009
}

/**
 * Checks whether [this] points to the python interpreter of a virtual environment,
 * see [getVirtualEnvRoot].
 */
suspend fun FileAddress.isVirtualEnv(): Boolean = getVirtualEnvRoot() != null

/**
 * A virtual environment is detected either by `activate_this.py` together with an `activate` script
 * next to the interpreter, or by `pyvenv.cfg` in the environment root.
 *
 * @return path to the root of a virtual environment if [this] points to its python interpreter,
 * otherwise `null`
 */
suspend fun FileAddress.getVirtualEnvRoot(): FileAddress? {
  val bin = parent() ?: return null
  // The interpreter's parent is taken as the bin or Scripts directory, and that directory's parent
  // as the environment root.
  val root = bin.parent() ?: return null
  val fs = Filesystem.lookup(root.hostId)?.fs ?: return null

  // Both activate_this.py and an activate executable must sit next to the interpreter.
  val virtualEnvAttribute1 = fs.exists(bin.path.child("activate_this.py")) && bin.findExecutableFile("activate") != null
  return when {
    virtualEnvAttribute1 -> root
    fs.exists(root.path.child("pyvenv.cfg")) -> root
    else -> null
  }
}

private suspend fun FileAddress.findExecutableFile(name: String): FileAddress? {
  val filesystem = Filesystem.lookup(hostId) ?: return null
  return when {
    // Suffixes are tried in the order cmd, exe, bat, com, and the first existing file wins. On an
    // OS that is neither Windows nor Unix, nothing is found.
    filesystem.os.isWindows -> WINDOWS_EXECUTABLE_SUFFIXES.firstNotNullOfOrNull { suffix ->
      child("$name.$suffix").takeIf { filesystem.fs.exists(it.path) }
    }
    filesystem.os.isUnix -> child(name).takeIf { filesystem.fs.exists(it.path) }
    else -> null
  }
}
