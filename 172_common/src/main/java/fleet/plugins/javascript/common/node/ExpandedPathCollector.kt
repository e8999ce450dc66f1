/*
 * Maps each directory string to the path of the given executable inside that directory and
 * forwards that path downstream.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.common.fs.expandUserHome
import fleet.common.topology.Host

import kotlinx.coroutines.flow.FlowCollector

public class ExpandedPathCollector(
  private val downstream: FlowCollector<ProtocolPath>,
  private val host: Host,
  private val executable: String,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // A failed home expansion becomes null, so that directory is skipped without emitting
    // anything.
    val expanded = expandUserHome(fs = host.fs, path = value).getOrNull()
    val path = expanded?.path?.child(executable) ?: return
    downstream.emit(path)
  }
}
