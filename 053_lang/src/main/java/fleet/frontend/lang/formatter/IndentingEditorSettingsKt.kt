package fleet.frontend.lang.formatter

import boringFormatter.indenter.IndentingEditorSettings
import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.TypingSettings

/** The indent settings of the file at [path] drawn from its typing [settings]. */
fun toIndentingEditorSettings(settings: TypingSettings, path: FileAddress?): IndentingEditorSettings =
  settings.toIndentingEditorSettings(path)
