package fleet.frontend.editor.editorconfig

import org.ec4j.core.model.EditorConfig

/**
 * The editor configs that apply to a file, nearest first; [fallbackConfigs] (media type defaults,
 * guessed indents) are read only for keys none of [configs] sets.
 */
data class EditorConfigs(
  val configs: List<EditorConfig> = emptyList(),
  val fallbackConfigs: List<EditorConfig> = emptyList(),
) {
  companion object {
    val empty: EditorConfigs = EditorConfigs()
  }
}
