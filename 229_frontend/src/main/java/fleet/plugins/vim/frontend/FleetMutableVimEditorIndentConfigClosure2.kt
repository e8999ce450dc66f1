package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimIndentConfig

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth

/**
 * Indent settings of one file: the editor config's indent size, and tabs or spaces as its indent
 * style says.
 */
internal class FleetMutableVimEditorIndentConfigClosure2(
  private val editorConfig: EditorConfigs,
  private val path: FileAddress?,
) : VimIndentConfig {
  override fun getIndentSize(depth: Int): Int = editorConfig.indentSize(path) * depth

  override fun createIndentBySize(size: Int): String {
    if (!editorConfig.isTabIndent(path)) return " ".repeat(size)
    val tabWidth = editorConfig.tabWidth(path).coerceAtLeast(1)
    return "\t".repeat(size / tabWidth) + " ".repeat(size % tabWidth)
  }
}
