// Stand-in for the system access of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor.entity

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.kotlin.doctor.logging.KdoctorLogger

/** Exit code and output of a command; [error] stands for a command that could not be run. */
data class ProcessResult(val code: Int, val output: String?, val errorOutput: String? = null) {
  companion object {
    val error: ProcessResult = ProcessResult(-1, null, null)
  }
}

/** The machine the checks look at: its files, commands, environment and network. */
abstract class MacosSystem(val scope: CoroutineScope) {
  abstract val logger: KdoctorLogger
  abstract val homeDir: String

  abstract suspend fun isExecutable(path: String): Boolean
  abstract suspend fun pwd(): String
  abstract suspend fun which(command: String): String?
  abstract suspend fun getEnvVar(name: String): String?
  abstract suspend fun retrieveUrl(url: String): String
  abstract suspend fun downloadUrl(url: String, targetPath: String)
  abstract suspend fun execute(command: String, args: Array<String>): ProcessResult
  abstract suspend fun parseCert(certString: String): Map<String, String>
  abstract suspend fun findAppsPathsInDirectory(prefix: String, directory: String, recursively: Boolean): List<String>
  abstract suspend fun fileExists(path: String): Boolean
  abstract suspend fun readFile(path: String): String?
  abstract suspend fun writeTempFile(content: String): String
  abstract suspend fun readArchivedFile(pathToArchive: String, pathToFile: String): String
  abstract suspend fun createTempDir(): String
  abstract suspend fun find(path: String, nameFilter: String): List<String>
  abstract suspend fun list(path: String): List<String>?
  abstract suspend fun rm(path: String): Boolean
  abstract suspend fun mv(from: String, to: String): Boolean
}
