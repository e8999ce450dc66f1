package fleet.plugins.markdown.frontend.preview

import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

/**
 * The CSS custom properties that carry the editor theme into the preview page, so the rendered Markdown takes the
 * colors of the editor beside it.
 */
internal object PreviewThemeVariables {
  /**
   * The properties for [theme]: page background and text, links, the background of code and the color scheme the
   * page asks of the browser ([isLight] picks "light", otherwise "dark").
   */
  fun default(theme: Theme, isLight: Boolean): Map<String, String> = linkedMapOf(
    "--default-background" to theme.webRgba(ThemeKeys.editorBackground),
    "--default-foreground" to theme.webRgba(ThemeKeys.editorText),
    "--link-foreground" to theme.webRgba(ThemeKeys.linkTextDefault),
    "--link-underline" to theme.webRgba(ThemeKeys.linkUnderline),
    "--code-background" to theme.webRgba(ThemeKeys.editorCurrentLineBackgroundDefault),
    "--color-scheme" to if (isLight) "light" else "dark",
  )
}
