package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.mercury.common.LogcatSession

/**
 * The Logcat tab: the placeholder when there is no session, otherwise the session's view, keyed by
 * [sessionId] so that another session starts from fresh state.
 */
@Composable
internal fun ElnoviaContext.LogcatView(session: LogcatSession?, sessionId: String) {
  if (session == null) {
    NonExistentLogcatView()
    return
  }
  key(sessionId) {
    // The output view of a connected session is not built here yet; until then the session shows
    // the waiting view.
    EmptyLogcatView()
  }
}

/** Shown while the session has no logcat output yet. */
@Composable
internal fun ElnoviaContext.EmptyLogcatView() {
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    LogcatViewEmptyLogcatViewClosure(this)
  }
}

/** Shown when no single Android project root was found for the tab. */
@Composable
internal fun ElnoviaContext.NonExistentLogcatView() {
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    LogcatViewNonExistentLogcatViewClosure(this)
  }
}
