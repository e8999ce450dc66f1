/*
 * Launches a coroutine in the given scope that watches an editable theme through the local host's
 * file system. The returned Job lets the caller cancel that watch.
 */
package fleet.frontend.theme

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ThemesWatchEditableThemesClosure3x1x3x1x5(private val scope: CoroutineScope,
                                                         private val localhost: Host,
                                                         private val event: FsEvent) : (ProtocolPath) -> Job {
  override fun invoke(it: ProtocolPath): Job {
    return scope.launch {
      // The watched path is taken from the captured event, which must be FsEvent.Changed, or the
      // cast throws ClassCastException.
      watchEditableTheme(localhost.fs.watch, (event as FsEvent.Changed).path)
    }
  }
}
