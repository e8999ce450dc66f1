/*
 * Renders the fixed no-project message as box content, without applying any box alignment or
 * modifier to the text.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.UiText

internal object LogcatViewNonExistentLogcatViewClosure : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    with(scope) {
      UiText("No Android project found to use Logcat.")
    }
  }
}
