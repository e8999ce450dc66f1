/*
 * Builds an EditorConfig setting continuation indent 8 for every file; !! throws if parsing
 * returns null.
 */
package fleet.language.java

import fleet.frontend.editor.editorconfig.parseEditorConfig

import org.ec4j.core.model.EditorConfig

internal object JavaPluginLoadClosure4 : () -> EditorConfig {
  override fun invoke(): EditorConfig =
    @Suppress("EditorConfig")
    parseEditorConfig("[*]\nij_continuation_indent_size = 8")!!
}
