/*
 * Passes emitted Particular scopes downstream only when their index matches targetIndex; all other
 * values are dropped.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import kotlinx.coroutines.flow.FlowCollector

public class ParticularScopeIndexFilter<T>(
  private val thisUnsafeFlow: FlowCollector<T>,
  private val targetIndex: Int,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Any value that is not a Particular scope throws ClassCastException here.
    val affectedScope = value as SnippetsApi.AffectedScope.Particular
    when (affectedScope.index) {
      targetIndex -> thisUnsafeFlow.emit(value)
    }
  }
}
