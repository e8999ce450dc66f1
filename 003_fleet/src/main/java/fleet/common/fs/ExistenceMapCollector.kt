package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.exists
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Answers every upstream event with whether [fileAddress] exists on [fs] at that moment.
 */
class ExistenceMapCollector(
  private val downstream: FlowCollector<Boolean>,
  private val fs: Filesystem,
  private val fileAddress: FileAddress,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    downstream.emit(fs.fs.exists(fileAddress.path))
  }
}
