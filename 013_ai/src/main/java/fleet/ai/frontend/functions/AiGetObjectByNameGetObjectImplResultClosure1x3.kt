/*
 * Collects text and file pairs into a shared StringBuilder, appending the file on its own line
 * only when it is not blank.
 */
package fleet.ai.frontend.functions

import kotlinx.coroutines.flow.FlowCollector

internal class AiGetObjectByNameGetObjectImplResultClosure1x3(private val result: StringBuilder): FlowCollector<Pair<String, String>> {
  override suspend fun emit(value: Pair<String, String>) {
    val text = value.first
    val file = value.second
    result.append(text)
    if (file.isNotBlank()) {
      result.append("\n")
      result.append(file)
    }
    // Each entry ends with a blank line, so ("a", "b.kt") appends "a\nb.kt\n\n" and ("a", "")
    // appends "a\n\n".
    result.append("\n\n")
  }
}
