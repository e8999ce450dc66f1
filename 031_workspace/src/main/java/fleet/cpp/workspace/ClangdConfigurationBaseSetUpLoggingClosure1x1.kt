/*
 * Collects message and direction pairs and passes each one to logClangdMessage on the first
 * ClangdLogEntity found. Messages that arrive while no such entity exists are dropped.
 */
package fleet.cpp.workspace

import fleet.cpp.common.ClangdLogEntity

import kotlinx.coroutines.flow.FlowCollector

internal class ClangdConfigurationBaseSetUpLoggingClosure1x1(private val base: ClangdConfigurationBase) : FlowCollector<Pair<String, Boolean>> {

  override suspend fun emit(value: Pair<String, Boolean>) {
    val (message, isIncoming) = value
    val logEntity = ClangdLogEntity.all().firstOrNull()
    if (logEntity != null) {
      base.logClangdMessage(logEntity, message, isIncoming)
    }
  }
}
