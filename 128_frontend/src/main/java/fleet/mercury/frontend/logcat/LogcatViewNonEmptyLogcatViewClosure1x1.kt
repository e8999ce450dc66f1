package fleet.mercury.frontend.logcat

import androidx.compose.runtime.MutableState
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.mercury.common.LogcatFilter
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.logcat.LogLevel
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a filter from the selected level, the query and the theme, and stores it
 * both on the shared session and in the Logcat settings.
 */
internal class LogcatViewNonEmptyLogcatViewClosure1x1(
  private val session: LogcatSession,
  private val queryContent: String,
  private val isLightTheme: Boolean,
  private val level: MutableState<LogLevel>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withEntities(session) {
      // The level is read when the closure runs, so a filter built here uses the level selected at
      // that moment, not when the closure was created.
      val newFilter = LogcatFilter(level.value, queryContent, isLightTheme)
      // Both writes sit in one change, so the session filter and the stored settings are updated
      // together.
      change {
        shared {
          session[LogcatSession.filterAttr] = newFilter
        }
        writeLogcatSettings {
          this[LogcatSettingsEntity.filterAttr] = newFilter
        }
      }
    }
  }
}
