/*
 * Drops empty and whitespace-only strings and passes every other string downstream unchanged.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.flow.FlowCollector

class NonBlankCollector(private val downstream: FlowCollector<String>) :
  FlowCollector<String> {
  override suspend fun emit(value: String) {
    if (value.isNotBlank())
      downstream.emit(value)
  }
}
