/*
 * A single shared object that, given a BoxScope, shows the fixed text saying no Android project
 * was found for Logcat.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText

internal object LogcatViewNonExistentLogcatViewClosure : @Composable() (BoxScope.() -> Unit) {
    @Composable
    override operator fun invoke(box: BoxScope) {
        box.UiText(value = "No Android project found to use Logcat.")
    }
}
