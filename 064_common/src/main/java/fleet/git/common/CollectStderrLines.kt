/*
 * Drains a stderr flow into a caller-owned list, handing each line to the optional callback as
 * well.
 */
package fleet.git.common

import kotlinx.coroutines.flow.Flow

internal suspend fun collectStderrLines(stderr: Flow<String>, errLines: ArrayList<String>, collector: (suspend (String) -> Unit)?) {
  stderr.collect(StderrLineCollector(errLines, collector))
}
