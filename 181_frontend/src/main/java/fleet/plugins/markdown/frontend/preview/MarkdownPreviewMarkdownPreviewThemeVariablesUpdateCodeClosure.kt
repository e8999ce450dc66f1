package fleet.plugins.markdown.frontend.preview

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

internal object MarkdownPreviewMarkdownPreviewThemeVariablesUpdateCodeClosure : (ElnoviaContext) -> String {
  override fun invoke(context: ElnoviaContext): String {
    val currentTheme = context.theme
    return buildThemeVariablesUpdateCode(
      theme = currentTheme,
      isLightTheme = context.theme.getOrNull(ThemeKeys.themeKind)
                  .let { it == null || it == ThemeKind.Light },
    )
  }
}
