package fleet.frontend.theme

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope

/**
 * Watches one theme file found by the initial scan of the editable themes folder.
 */
internal class ThemesWatchEditableThemesScanExistingEditableThemesClosure3x1x2x1(private val localhost: Host,
                                                                                 private val path: ProtocolPath) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    watchEditableTheme(localhost.fs.watch, path)
  }
}
