/*
 * Holds a syntax tree for a text, built from IntelliJ-style markers, a lexer and a token sequence.
 * adjust applies an edit and returns a new copy: it shifts the lexeme rope, checks its length
 * against the new text, then shifts the markers using the pre-edit rope. root wraps a markers node
 * so IntelliJ languages map to Fleet language ids, and rootForHighlighting may wrap that again
 * with the extender.
 */
package fleet.lang.intellij.common

import andel.operation.Operation
import andel.text.Text
import andel.text.charSequence
import andel.lexer.adjust
import com.jetbrains.rhizomedb.entities
import fleet.api.workspace.document.MediaType
import fleet.ast.AST
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.MediaTypeDefinitionSharedEntity

data class IntellijMarkersAST(
  val markers: ASTMarkers,
  val lexer: Lexer,
  val incrementalLexing: Boolean,
  val markersBuilderFactory: (
    language: Language?,
    text: CharSequence,
    lex: ITokenSequence,
    start: Int,
    end: Int,
  ) -> MarkerPsiBuilder,
  val tokens: ITokenSequence,
  val text: Text,
  val edit: Operation? = null,
  val highlightingExtender: SyntaxExtender? = null,
) : AST<IElementType> {
  override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<IElementType> {
    // Requires tokens to be a LexemeStoreTokenSequence; any other sequence makes this cast throw.
    val tokenSequence = tokens as LexemeStoreTokenSequence
    val rope = tokenSequence.rope()
    val lexemeStore = adjust(rope, oldText, edit)
    // Throws IllegalStateException when the adjusted lexemes do not span exactly the new text's
    // character count.
    check(lexemeStore.metrics.charCount == newText.charCount) {
      "lexemeStore with metrics ${rope.metrics} adjusted to ${lexemeStore.metrics} by edit $edit"
    }
    val tokens = lexemeStore.asITokenSequence()
    // Passes the pre-edit rope, so the markers are shifted against the old token layout.
    val markers = markers.adjust(oldText, edit, rope)

    return copy(markers = markers, tokens = tokens, text = newText, edit = edit)
  }

  internal fun astMarkersRoot(): AstMarkersSyntaxNode =
    AstMarkersSyntaxNode.root(
      fleetTextRangeSequence = charSequence(text.view()),
      markers = markers,
      lexer = lexer,
      ropeTokenization = RopeTokenization,
      markerPsiBuilderFactory = markersBuilderFactory,
      tokens = tokens.fork()
    )

  override fun root(): SyntaxNode {
    // Maps an IntelliJ language to a Fleet language id via the MIME types of the language and its base languages
    return MappedLanguageSyntaxNode(astMarkersRoot(), null) { ijLanguage ->
      generateSequence(ijLanguage) { ijl -> ijl.baseLanguage }
        .flatMap { it.mimeTypes.toList() }
        .firstNotNullOfOrNull {
          // The first MIME type with a known media type wins, checking the language itself before
          // its base languages; the highest priority definition for it supplies the id.
          MediaType.get(it)?.let { mt ->
            entities(MediaTypeDefinitionSharedEntity.mediaTypeAttr, mt).maxByOrNull { ent -> ent.priority }
              ?.languageId
          }
        }
    }
  }

  /**
   * Wraps the root only when an extender is set.
   */
  override fun rootForHighlighting(): SyntaxNode {
    val baseRoot = this.root()
    return highlightingExtender?.let {
      ExtendedSyntaxNode(baseRoot, null, highlightingExtender)
    } ?: baseRoot
  }
}
