/*
 * Declares how an indent is computed at a document offset from a syntax tree, settings and mode.
 */
package fleet.frontend.lang

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings

interface Indenter {
  fun indent(offset: Long, editorState: SyntaxNode, document: Text, fileAddress: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent?
}
