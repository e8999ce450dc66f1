package fleet.java.common

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.FlowCollector

private val logger by lazy { KLoggers.logger("JPS.kt") }

// Passes on the paths of files on the project root's host; files on other hosts are logged and dropped.
class ProjectRootPathCollector(
  private val downstream: FlowCollector<String>,
  private val projectRootDir: FileAddress,
  private val projectRoot: SharedProjectRootEntity,
) : FlowCollector<FileAddress> {
  override suspend fun emit(value: FileAddress) {
    val path = when {
      // The path as the host's system writes it.
      value.hostId == projectRootDir.hostId -> value.path.joinToString()
      else -> {
        // A file on another host is logged and dropped rather than failing the flow.
        logger.error { "Suspicious file `$value` got for project root `$projectRoot`" }
        null
      }
    }
    path?.let {
      downstream.emit(it)
    }
  }
}
