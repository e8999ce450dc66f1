/*
 * Prints each string of a flow to standard output without adding newlines.
 */
package fleet.workspace

import kotlinx.coroutines.flow.FlowCollector

internal object ServerWarmupRunWarmupTasksClosure2x1 : FlowCollector<String> {
  override suspend fun emit(value: String) {
    print(value)
  }
}
