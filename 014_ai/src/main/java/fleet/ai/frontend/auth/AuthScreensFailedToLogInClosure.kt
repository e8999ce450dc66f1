/*
 * Lays out the actions shown after a failed login. First comes the login button, which reflects
 * whether a login is running. Below it, after an 8 dp gap, is a support button of fixed width.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensFailedToLogInClosure : (ElnoviaContext) -> Unit {
    override fun invoke(accessErrorScreen: ElnoviaContext) {
        with(accessErrorScreen) {
            // This button follows isLoginInProgress, while the support button below checks
            // isCloudLoginInProgress instead.
            JbaLogInButton(isLoginInProgress())
            Spacer(Modifier.height(8.dp))
            // The 268 dp width applies only to the button inside this block. Its click handler is
            // a separate singleton object.
            withModifier(Modifier.width(268.dp)) {
                Button(
                    enabled = !isCloudLoginInProgress(),
                    style = aiLargeButtonStyle(),
                    text = "Contact Support…",
                    onClick = AuthScreensFailedToLogInClosure1x1x1,
                )
            }
        }
    }
}
