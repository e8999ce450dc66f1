/*
 * Forwards each emitted string downstream after stripWindowsEscapes. One value goes in and one
 * comes out, with no splitting into separate lines.
 */
package fleet.git.common

import fleet.api.stripWindowsEscapes
import kotlinx.coroutines.flow.FlowCollector

class ToLinesFlowCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    val s = value.stripWindowsEscapes()
    downstream.emit(s)
  }
}
