/*
 * Adapts the IntelliJ-style indenter to Go. It creates the Go line indent provider from
 * editorconfig settings for the file's path. It also decides whether a new line copies the
 * previous line's indent.
 */
package fleet.language.go

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.lookupIdeaKey
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions

internal class GoIndenter : IntellijIndenter() {
  override fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider {
    // A missing key leaves null, and toBoolean yields true only for a case-insensitive "true".
    val indentOnEnterInRawStrings = editorConfig.lookupIdeaKey("go_indent_on_enter_in_raw_strings", path)?.toBoolean()
    return GoFleetLineIndentProvider(text, tokens, toIndentOptions(editorConfig, path, "go"), indentOnEnterInRawStrings)
  }

  /**
   * Returns false when the leaf at the offset is a raw string or a multi-line comment. When there
   * is no leaf, its type is null and the result is true.
   */
  override fun insertPrevLineIndent(offset: Long, root: SyntaxNode, text: Text, settings: TypingSettings): Boolean {
    val node = root.leafByOffset(offset)
    val leafType = node?.type
    return leafType != GoTypes.RAW_STRING && leafType != GoParserDefinition.Lazy.MULTILINE_COMMENT
  }
}
