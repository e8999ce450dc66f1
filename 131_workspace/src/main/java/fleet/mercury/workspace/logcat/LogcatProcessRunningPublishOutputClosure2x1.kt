/*
 * A flow collector that appends each emitted batch of lines to the given standard output entity,
 * in emission order.
 */
package fleet.mercury.workspace.logcat

import fleet.api.exec.Line
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendLines
import kotlinx.coroutines.flow.FlowCollector

internal class LogcatProcessRunningPublishOutputClosure2x1(private val stdout: StandardOutputEntity) : FlowCollector<List<Line>> {
  override suspend fun emit(value: List<Line>) {
    stdout.appendLines(value)
  }
}
