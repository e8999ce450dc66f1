/*
 * Suspend callback that derives a selection from the app map and stores it, in one change, on the
 * shared session and in the logcat settings.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.MutableState

import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.LogcatSession

import kotlinx.coroutines.CoroutineScope

internal class LogcatViewAppSelectorViewClosure1x1(
  private val session: LogcatSession,
  private val apps: MutableState<Map<String, Boolean>>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // When toSelection() yields null, the session's current selection is written back unchanged.
    val appSelection = apps.value.toSelection() ?: session.appSelection
    // Writes the selection both to the shared session and to the logcat settings
    change {
      shared {
        set(session, LogcatSession.appSelectionAttr, appSelection)
      }
      writeLogcatSettings {
        // this@change reaches the change receiver's set, because this here is the settings entity
        // being written.
        this@change.set(this, LogcatSettingsEntity.allAppIdsAttr, session.allAppIds)
        this@change.set(this, LogcatSettingsEntity.appSelectionAttr, appSelection)
      }
    }
  }
}
