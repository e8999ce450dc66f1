/*
 * Produces a flow of the prettier binary address for one project root. It emits one initial check
 * result, then watches the root's node_modules/prettier folder and re-runs the check on debounced
 * events.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.watch
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.milliseconds

internal class PrettierFactoryContainsPrettierFlowAddressesFlowClosure(
  private val projectRoot: SharedProjectRootEntity,
) : suspend (FlowCollector<FileAddress?>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FileAddress?>) {
    val root = projectRoot.fileAddress
    val supposedPrettierFolder = root.child("node_modules", "prettier")
    val fs = Filesystem.lookup(projectRoot.fileAddress.hostId)
    // If no filesystem is found for the root's host, the current coroutine is cancelled.
    if (fs == null) currentCoroutineContext().cancel()
    // Candidates are checked in this order, so bin-prettier.js wins when both files exist.
    val possiblePrettierLocations = listOf(supposedPrettierFolder.child("bin-prettier.js"), supposedPrettierFolder.child("bin", "prettier.cjs"))

    val check = PrettierLocationCheck(possiblePrettierLocations, fs, projectRoot)
    // Emitting once before watching gives collectors a value even if the folder never changes.
    collector.emit(check())

    // re-check the prettier locations whenever the prettier folder changes
    fs!!.watch.watch(supposedPrettierFolder.path).debounce(200.milliseconds)
      .collect(PrettierEventCollector(collector, check))
  }
}
