/*
 * Builds the theme-variables update script from the current theme during composition and reports
 * whether that theme is light.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.runtime.Composable

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

internal object MarkdownPreviewMarkdownPreviewThemeVariablesUpdateCodeClosure : @Composable (ElnoviaContext) -> String {
  @Composable override fun invoke(context: ElnoviaContext): String {
    val currentTheme = context.theme
    return buildThemeVariablesUpdateCode(
      theme = currentTheme,
      isLight = context.theme.getOrNull(ThemeKeys.themeKind)
                  .let { it == null || it == ThemeKind.Light },
    )
  }
}
