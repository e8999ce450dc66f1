/*
 * Draws the terms-of-service step of sign-in as a horizontally centered column. It shows a header,
 * then body text built by AuthScreensTermsOfServiceClosure1x1x1x1 from the current theme and the
 * region, then Agree and Back buttons. An instance is a composable function value, so callers pass
 * it wherever content taking an ElnoviaContext is expected.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.connectors.region.Region
import fleet.frontend.LocalPluginScope
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * The region is used only for the body text. The waiting flag disables both buttons, so neither
 * can be pressed while it is true.
 */
internal class AuthScreensTermsOfServiceClosure1x1(
  private val region: Region,
  private val waiting: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.Column(horizontalAlignment = Alignment.CenterHorizontally) {
      run {
        UiText(text = "JetBrains AI Terms of Service", style = TextStyleKeys.header2SemiBold)
        Spacer(modifier = Modifier.height(24.dp))
      }
      run {
        val theme = LocalTheme.current
        UiText(text = buildThemedAnnotatedString(AuthScreensTermsOfServiceClosure1x1x1x1(theme, region)), style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
      }
      run {
        Spacer(Modifier.height(24.dp))
      }
      run {
        // The plugin scope is read once and handed to both click handlers, so Agree and Back act
        // within the same scope.
        val pluginScope = LocalPluginScope.current
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          withModifier(Modifier.width(268.dp)) {
            Button(label = "Agree", style = aiLargeButtonStyle(), disabled = waiting, onClick = AuthScreensTermsOfServiceClosure1x1x1x2x1x1(pluginScope))
          }
          Spacer(Modifier.height(8.dp))
          withModifier(Modifier.width(268.dp)) {
            // Back keeps the recipe style but takes the large button decorations, so it matches
            // Agree in size at the same 268 dp width.
            Button(label = "Back", style = aiRecipeStyle().copy(decorations = largeButtonStyle().decorations), disabled = waiting, onClick = AuthScreensTermsOfServiceClosure1x1x1x2x2x1(pluginScope))
          }
        }
      }
    }
  }
}
