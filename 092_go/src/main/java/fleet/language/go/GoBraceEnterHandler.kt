/*
 * Supplies the indenter used when Enter is pressed between Go braces. Without a bound DbContext,
 * or when the document's language id metadata is not goId, it falls back to the base handler's
 * indenter. Otherwise it indents from the syntax tree with ASTIndenter and converts spaces to tabs
 * when the tab indent style is set.
 */
package fleet.language.go

import andel.editor.MutableDocument
import andel.text.Text
import com.jetbrains.rhizomedb.DbContext
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.IndentStyle
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.indent.ASTIndenter
import fleet.frontend.language.LanguageIdDocumentMetaKey

class GoBraceEnterHandler : BraceHandlerAdapter(GoTypes.LBRACE, GoTypes.RBRACE) {
  override fun indenter(document: MutableDocument): Indenter? =
    if (!DbContext.isBound()) {
      super.indenter(document)
    } else if (document.meta[LanguageIdDocumentMetaKey] == goId) {
      object : Indenter {
        /**
         * The passed mode is ignored, and ASTIndenter always runs in ADJUST_ON_ENTER mode. A null
         * result from ASTIndenter stays null.
         */
        override fun indent(
          offset: Long,
          root: SyntaxNode,
          text: Text,
          path: FileAddress?,
          settings: TypingSettings,
          mode: IndentingMode
        ): Indent? = ASTIndenter(goId).indent(offset, root, text, path, settings, IndentingMode.ADJUST_ON_ENTER)
          ?.let {
            // With tab style, every indent-size run of spaces in the computed indent becomes a tab.
            // For example, with indent size 4, four spaces turn into one tab.
            when (settings.indentStyle(path) == IndentStyle.Tab) {
              // Leftover spaces shorter than the indent size are kept. With size 4, six spaces
              // become one tab plus two spaces.
              true -> Indent(it.indent.replace(" ".repeat(settings.indentSize(path)), "\t"))
              false -> it
            }
          }
      }
    } else {
      super.indenter(document)
    }
}
