/*
 * Ignores the content of each collected event and uses it only to start a fresh checkPathValidity
 * call with the analyzer's own allowedFileTypes. Each result, including null for no problem, is
 * emitted in event order, so nothing is emitted until the first event arrives.
 */
package fleet.schema.frontend.kind

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.schema.common.Schema
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every file system event to the result of checking the path validity.
 */
class FilePathAnalyzerUpdatesFlowInvokeSuspendLambdaInlinedMapClosure2x1x1(
  private val flow: Flow<FsEvent>,
  private val analyzer: FilePathAnalyzer,
  private val fs: Filesystem,
  private val path: ProtocolPath,
) : Flow<Schema.Problem?> {
  override suspend fun collect(collector: FlowCollector<Schema.Problem?>) {
    flow.collect { _ ->
      collector.emit(analyzer.checkPathValidity(fs, path, analyzer.allowedFileTypes))
    }
  }
}
