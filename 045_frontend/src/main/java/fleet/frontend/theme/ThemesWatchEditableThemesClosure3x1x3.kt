package fleet.frontend.theme

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.api.watch
import fleet.common.topology.Host
import fleet.kernel.change
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Watches the editable themes folder: a created or changed file gets one watching job (shared with
 * the initial scan through [watchedFiles]); a removed file has its job cancelled and its theme removed.
 */
internal class ThemesWatchEditableThemesClosure3x1x3(private val localhost: Host,
                                                     private val themesPath: ProtocolPath,
                                                     private val watchedFiles: ConcurrentHashMap<ProtocolPath, Job>,
                                                     private val scope: CoroutineScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    localhost.fs.watch.watch(themesPath).collect { event ->
      when (event) {
        is FsEvent.Changed ->
          if (event.path != themesPath) {
            watchedFiles.computeIfAbsent(event.path, ThemesWatchEditableThemesClosure3x1x3x1x5(scope, localhost, event))
          }
        is FsEvent.Removed -> {
          watchedFiles.remove(event.path)?.cancel()
          change(ThemesWatchEditableThemesClosure3x1x3x1x7(event.path.toThemeId()))
        }
        is FsEvent.Rescan -> Unit
      }
    }
  }
}
