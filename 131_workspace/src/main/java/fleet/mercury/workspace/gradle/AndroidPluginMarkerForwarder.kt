package fleet.mercury.workspace.gradle

import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns the "+true"/"+false" lines printed by the marker script into booleans; other lines are dropped.
 */
internal fun androidPluginMarkerForwarder(downstream: FlowCollector<Boolean>): FlowCollector<String> = FlowCollector { line ->
  val index = line.indexOf('+')
  if (index >= 0) {
    when (line.substring(index + 1).trim()) {
      "true" -> downstream.emit(true)
      "false" -> downstream.emit(false)
    }
  }
}
