/*
 * Emits exactly one Rescan event, for the path of the captured file address, into whichever
 * collector it is given.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

internal class JavaToolchainJenvToolchainsClosure1x2x1x1x1(private val fileAddress: FileAddress) :
  suspend (FlowCollector<FsEvent>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FsEvent>) {
    collector.emit(FsEvent.Rescan(fileAddress.path))
  }
}
