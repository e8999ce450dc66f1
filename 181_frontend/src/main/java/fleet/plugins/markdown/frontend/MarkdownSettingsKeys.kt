/*
 * Declares the Markdown plugin's two Boolean settings keys. Both default to false and are stored
 * only at the LOCAL location.
 */
package fleet.plugins.markdown.frontend

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object MarkdownSettingsKeys {
  /**
   * Turns on preview scrolling that follows the editor selection when set to true.
   */
  val PreviewScrollOnEditorSelection: SettingsKey<Boolean> = SettingsKey(
    "markdown.preview.scroll.on.editor.selection",
    false,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )

  /**
   * Turns on code-fence highlighting in the editor when set to true.
   */
  val CodeFenceEditorHighlighting: SettingsKey<Boolean> = SettingsKey(
    "markdown.code.fence.editor.highlighting",
    false,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )

}
