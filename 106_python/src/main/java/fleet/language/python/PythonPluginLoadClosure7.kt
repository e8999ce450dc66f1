package fleet.language.python

import fleet.frontend.editor.editorconfig.parseEditorConfig

import org.ec4j.core.model.EditorConfig

/**
 * Supplies the default editor config of Python files: four-space indents (PEP 8).
 */
internal object PythonPluginLoadClosure7 : () -> EditorConfig {
  /**
   * Parsing a fixed literal should not return null, so the null assertion is not expected to
   * throw.
   */
  override fun invoke(): EditorConfig =
    @Suppress("EditorConfig")
    parseEditorConfig("[*]\nindent_style = space\nindent_size = 4")!!
}
