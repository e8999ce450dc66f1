/*
 * Forwards each value as a path and host pair, trimming only space characters from both ends of
 * the path, so " /bin/prettier " becomes "/bin/prettier" while tabs stay.
 */
package fleet.plugins.prettier.workspace

import fleet.api.HostId
import kotlinx.coroutines.flow.FlowCollector

class TrimmedPathCollector<T>(private val collector: FlowCollector<Pair<String, HostId>>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    value as Pair<String, HostId>
    val (value, location) = value
    // Strip leading and trailing spaces from the binary path
    val correctValue = value.dropLastWhile { it == ' ' }.dropWhile { it == ' ' }
    collector.emit(correctValue to location)
  }
}
