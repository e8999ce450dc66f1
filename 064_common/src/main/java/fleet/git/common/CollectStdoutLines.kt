/*
 * Appends each stdout line to the list, then hands it to the optional callback, in arrival order.
 */
package fleet.git.common

import kotlinx.coroutines.flow.Flow

internal suspend fun collectStdoutLines(stdout: Flow<String>, outLines: ArrayList<String>, collector: (suspend (String) -> Unit)?) {
  stdout.collect {
    outLines.add(it)
    collector?.invoke(it)
  }
}
