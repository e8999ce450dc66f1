/*
 * Turns a filesystem watch on one path into a flow of nullable problems: one immediate check, then
 * checks driven by watch events.
 */
package fleet.schema.frontend.kind

import fleet.api.ProtocolPath
import fleet.api.watch
import fleet.common.topology.Filesystem
import fleet.schema.common.Schema
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll

// Emits the path's current validity, then re-checks it on every watch event.
internal class FilePathAnalyzerUpdatesFlowClosure2(
  private val fs: Filesystem,
  private val path: ProtocolPath,
  private val analyzer: FilePathAnalyzer,
) : suspend (FlowCollector<Schema.Problem?>) -> Unit {

  override suspend fun invoke(collector: FlowCollector<Schema.Problem?>) {
    val channel = fs.watch.watch(path, 64)
    // consume cancels the watch channel when this block ends or throws, including when the
    // collector stops collecting.
    channel.consume {
      collector.emit(analyzer.checkPathValidity(fs, path, analyzer.allowedFileTypes))
      // conflate keeps only the newest unhandled event while the collector is busy, so a burst of
      // events queues at most one pending check.
      collector.emitAll(
        FilePathAnalyzerUpdatesFlowInvokeSuspendLambdaInlinedMapClosure2x1x1(
          channel.consumeAsFlow().conflate(),
          analyzer,
          fs,
          path,
        )
      )
    }
  }
}
