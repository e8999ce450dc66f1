package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.logInButton() {
  // While authorizing, the button shows "Logging In…" and is disabled, which stops a second login
  // from starting while one is already running.
  val authorizing = isAuthInProgress()
  // The 268dp width matches the width used for the terms-of-service content.
  withModifier(Modifier.width(268.dp)) {
    val text = if (authorizing) {
      "Logging In…"
    } else {
      "Log In to JetBrains Account…"
    }
    Button(
      text = text,
      style = aiLargeButtonStyle(),
      enabled = !authorizing,
      onClick = AuthScreensLogInButtonClosure1x1
    )
  }
}
