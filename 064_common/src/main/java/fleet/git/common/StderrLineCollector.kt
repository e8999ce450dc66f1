/*
 * Flow collector that records each stderr line in errLines and then passes it to the optional
 * callback.
 */
package fleet.git.common

import kotlinx.coroutines.flow.FlowCollector

internal class StderrLineCollector(private val errLines: ArrayList<String>, private val collector: (suspend (String) -> Unit)?) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    errLines.add(value)
    collector?.invoke(value)
  }
}
