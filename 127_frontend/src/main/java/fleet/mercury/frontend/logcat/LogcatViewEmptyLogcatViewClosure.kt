/*
 * A single shared object that, given a BoxScope, shows the fixed text saying Logcat has not
 * connected yet.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText

internal object LogcatViewEmptyLogcatViewClosure : @Composable() (BoxScope.() -> Unit) {
    @Composable
    override operator fun invoke(box: BoxScope) {
        box.UiText(value = "Waiting for Logcat to connect")
    }
}
