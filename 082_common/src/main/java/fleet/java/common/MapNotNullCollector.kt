/*
 * Flow collector that turns Java-home file addresses into path strings. It forwards only those on
 * the same host as the project root.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.FlowCollector

// The collector reports under the name of the build extensions whose java homes it filters.
private val logger by lazy { KLoggers.logger("fleet.java.common.BuildExtensions") }

class MapNotNullCollector<T>(
  private val collector: FlowCollector<String>,
  private val projectRoot: SharedProjectRootEntity
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any value that is not a FileAddress throws ClassCastException here.
    val javaHomeFile = value as FileAddress
    // An address on another host than the project root is logged as an error and dropped instead
    // of forwarded.
    val path = if (javaHomeFile.hostId == projectRoot.fileAddress.hostId) {
      javaHomeFile.path.joinToString()
    }
    else {
      logger.error { "Suspicious file `$javaHomeFile` got for project root `$projectRoot`" }
      null
    }
    if (path != null) {
      collector.emit(path)
    }
  }
}
