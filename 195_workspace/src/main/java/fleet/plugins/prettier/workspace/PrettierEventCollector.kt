/*
 * Turns filesystem events from the watched prettier folder into location updates: a change or a
 * rescan re-runs the check and emits its result, while a removal emits null.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector

internal class PrettierEventCollector(
  private val collector: FlowCollector<FileAddress?>,
  private val check: suspend () -> FileAddress?,
) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    prettierLogger.trace { "New FsEvent when watching prettier folder=$value" }
    when (value) {
      is FsEvent.Changed -> collector.emit(check())
      is FsEvent.Removed -> collector.emit(null)
      is FsEvent.Rescan -> collector.emit(check())
    }
  }
}
