/*
 * Turns a dependant checker's stream of updates into a stream of analysis statuses, recomputing
 * the checker's result for each update it receives. Errors are logged rather than thrown, so a
 * broken checker ends its stream quietly.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.util.async.catching
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.transform

/**
 * `checker` is the object that is cast and queried, while `analyzer` supplies only the class used
 * in log messages and in `emitStatusSafely`.
 */
private suspend fun <V, T> checkerUpdatesFlow(checker: SchemaDataAnalyzer<V, T>,
                                              value: V,
                                              node: T,
                                              fileAddress: FileAddress,
                                              analyzer: SchemaDataAnalyzer<V, T>): Flow<AnalysisStatus> {
  // If the cast or `updatesFlow` throws, the error is logged and an empty flow is used, so the
  // result completes without emitting. A null result from `getActualResult` becomes
  // `NO_HIGHLIGHTS`.
  val updatesFlow = catching {
    (checker as DependantSchemaDataAnalyzer<V, T, Any?>).updatesFlow(value, node, fileAddress)
  }.onFailure { th ->
    logger.error(th) {
      "Cannot get updates flow for '${analyzer::class.simpleName}'"
    }
  }.getOrNull() ?: emptyFlow()
  // Re-run the checker on the latest update only
  return updatesFlow.conflate().transform<Any?, AnalysisStatus> { update ->
    emitStatusSafely(analyzer::class) { (checker as DependantSchemaDataAnalyzer<V, T, Any?>).getActualResult(value, node, update, fileAddress) ?: SchemaAnalysisResult.NO_HIGHLIGHTS }
  }.catch { th ->
    logger.error(th) {
      "Updates flow of '${analyzer::class.simpleName}' failed"
    }
  }.onEmpty { }
}
