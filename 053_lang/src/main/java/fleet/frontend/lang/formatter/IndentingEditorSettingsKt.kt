package fleet.frontend.lang.formatter

import boringFormatter.indenter.IndentingEditorSettings
import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import org.ec4j.core.model.EditorConfig
import org.ec4j.core.model.Glob

/** The indent settings of the file at [path] drawn from its typing [settings]. */
fun toIndentingEditorSettings(settings: TypingSettings, path: FileAddress?): IndentingEditorSettings =
  settings.toIndentingEditorSettings(path)

/** Editor configs that set the indent style, tab width and indent size of these settings for every file. */
fun IndentingEditorSettings.toEditorConfigs(): EditorConfigs {
  val section = EditorConfig.builder().openSection().glob(Glob("*"))
    .openProperty().name("indent_style").value(if (usesTabs) "tab" else "space").closeProperty()
    .openProperty().name("tab_width").value(tabSize.toString()).closeProperty()
    .openProperty().name("indent_size").value(indentSize.toString()).closeProperty()
  return EditorConfigs(listOf(section.closeSection().build()))
}

/** The typing settings that read the indents of these settings. */
fun IndentingEditorSettings.toTypingSettings(): TypingSettings = TypingSettings(toEditorConfigs())
