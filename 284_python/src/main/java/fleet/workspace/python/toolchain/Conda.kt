/*
 * Finds the conda environments on the host that owns a conda executable and turns them into
 * toolchain descriptions. getEnvs runs "conda info --envs --json" through getEnvsInfo, parses the
 * output and then asks each listed environment for its interpreter through
 * getCondaInterpreterPath. Failures from exceptions, non-zero exit codes or bad JSON are logged as
 * warnings and become null or an empty list, so a broken environment is dropped instead of
 * stopping the scan.
 */
package fleet.workspace.python.toolchain

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.isSuccess
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.kernel.waitForNotNull
import fleet.python.common.PythonInterpreter
import fleet.python.common.toToolchainDescriptor
import fleet.python.protocol.PythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import fleet.util.serialization.defaultJson

suspend fun discoverCondaEnvironments(condaExecutable: FileAddress): List<ToolchainDescription> {
  // Suspends until a filesystem is registered for the executable's host.
  val fs = waitForNotNull { Filesystem.lookup(condaExecutable.hostId) }
  // sortedBy puts environments with a null name before named ones.
  return getEnvs(condaExecutable).sortedBy { it.name }.mapNotNull { it.toToolchainDescriptor(fs) }
}

private val logger = KLoggers.logger(loggerNameFromSource {})

private suspend fun getEnvs(condaExecutable: FileAddress): List<PythonInterpreter> {
  val host = waitForNotNull { Host.lookup(condaExecutable.hostId) }
  val os = host.os
  // Paths are deduplicated on their trimmed, lowercased text, so "/Opt/Env " and "/opt/env" count
  // as one and the first listed is kept. An environment whose parent is an envs dir, such as
  // envs/ml, gets the name "ml".
  return catching { getEnvsInfo(host, condaExecutable)?.let { defaultJson.decodeFromString(CondaInfoJson.serializer(), it) } }
           .onFailure { logger.warn(it) { "Failed to parse conda info output" } }
           .getOrNull()
         ?.let { parsedInfo ->
           parsedInfo.envs.distinctBy { s -> s.trim().lowercase() }
             .map { ProtocolPath.of(it, os) }
             .mapNotNull { path ->
               val name = path.name
               // Only environments located directly inside one of the envs dirs get a name
               val envName =
                 if (parsedInfo.envsDirs.any { dir -> ProtocolPath.of(dir, os) == path.parent() }) name
                 else null
               // An environment is kept only if its interpreter path can be obtained.
               getCondaInterpreterPath(host, condaExecutable, path)
                 ?.let {
                   PythonInterpreter(
                     it,
                     envName,
                     "Conda Environments",
                     PythonToolchainFramework.CONDA
                   )
                 }
             }
         } ?: listOf()
}

private suspend fun getEnvsInfo(host: Host, condaExecutable: FileAddress): String? =
  catching { host.exec.processOutput(condaExecutable.path.joinToString(), "info", "--envs", "--json") }
    .onFailure { logger.warn(it) { "Failed to scan for conda environments" } }
    .getOrNull()
    ?.let {
      // A non-zero exit is logged with stderr and yields null, which makes getEnvs return an empty
      // list.
      if (!it.exitStatus.isSuccess()) {
        logger.warn { "Failed to scan for conda environments (code ${it.exitStatus}): ${it.stderrString()}" }
        null
      }
      else {
        it.stdoutString()
      }
    }

private suspend fun getCondaInterpreterPath(
  host: Host,
  condaExecutable: FileAddress,
  condaEnvPath: ProtocolPath,
): String? =
  catching {
    // Runs python inside the environment selected by prefix, so sys.executable is that
    // environment's interpreter.
    host.exec.processOutput(
      condaExecutable.path.joinToString(),
      "run", "-p", condaEnvPath.joinToString(),
      "python", "-c", "import sys; print(sys.executable)")
  }
    .onFailure { logger.warn(it) { "Failed to obtain conda interpreter path" } }
    .getOrNull()
    ?.let {
      if (!it.exitStatus.isSuccess()) {
        logger.warn { "Failed to obtain conda interpreter path (code ${it.exitStatus}): ${it.stderrString()}" }
        null
      }
      else {
        // trim removes the newline that print adds.
        it.stdoutString().trim()
      }
    }
