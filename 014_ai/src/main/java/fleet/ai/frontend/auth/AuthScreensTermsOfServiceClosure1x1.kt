/*
 * Lays out the terms-of-service screen: a header, body text built from the current theme and the
 * constructor's region, then Agree and Back buttons stacked at 268 dp width. Region and waiting
 * are fixed per instance. Theme and plugin scope are read during each invoke, before the parts
 * that use them.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.connectors.region.Region
import fleet.frontend.localPluginScope

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Centered [Column] with the terms of service title and text,
 * followed by a [Column] of the `Agree` and `Back` buttons.
 */
internal class AuthScreensTermsOfServiceClosure1x1(
  private val region: Region,
  private val waiting: Boolean,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      Column(
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        UiText(
          text = "JetBrains AI Terms of Service",
          style = TextStyleKeys.header2SemiBold,
        )
        // 24 dp separate the title, the body and the button group, and the two buttons sit 8 dp
        // apart.
        Spacer(modifier = Modifier.height(24.dp))
        // The theme is read here and passed with region to the annotated-string builder, so the
        // body styling follows the theme active for this render.
        val theme = localTheme.current
        UiText(
          text = buildThemedAnnotatedString(AuthScreensTermsOfServiceClosure1x1x1x1(theme, region)),
          style = TextStyleKeys.defaultMultiline,
          paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Read once and handed to both click handlers, so Agree and Back act within the same
        // plugin scope.
        val pluginScope = localPluginScope.current
        Column(
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          withModifier(
            Modifier
              .width(268.dp)
          ) {
            // Both buttons take enabled from the same waiting flag, so they are enabled or
            // disabled together.
            Button(
              style = aiLargeButtonStyle(),
              onClick = AuthScreensTermsOfServiceClosure1x1x1x2x1x1(pluginScope),
              text = "Agree",
              enabled = waiting,
            )
          }
          Spacer(modifier = Modifier.height(8.dp))
          withModifier(
            Modifier
              .width(268.dp)
          ) {
            // Back uses aiRecipeStyle with its decorations replaced by those of largeButtonStyle.
            Button(
              style = aiRecipeStyle().copy(decorations = largeButtonStyle().decorations),
              onClick = AuthScreensTermsOfServiceClosure1x1x1x2x2x1(pluginScope),
              text = "Back",
              enabled = waiting,
            )
          }
        }
      }
    }
  }
}
