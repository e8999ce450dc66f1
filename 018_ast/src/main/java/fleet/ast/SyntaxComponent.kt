package fleet.ast

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.DocumentMetaKey
import andel.operation.Operation
import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/** The syntax of a document kept as one of its components; a document may have several, one per language layer. */
interface SyntaxDocumentComponent : DocumentComponent {
  /** Lower orders come first when several syntaxes cover an offset. */
  val syntaxOrder: Int
  val parser: Parser

  override fun edit(before: Text, after: Text, edit: Operation)

  /** The last tree, moved by the edits since it was parsed. */
  fun getASTAdjusted(): AST<*>

  /** The tree of the current text, waiting for its parse. */
  fun getASTBlocking(): AST<*>

  fun getASTAsync(job: Job): Deferred<AST<*>>

  /**
   * A tree fit for the document at [version], or null when there is none; the component follows every edit of its
   * document, so the tree of its current text is the one given.
   */
  fun getAcceptableAST(version: Long): AST<*>? = getASTBlocking()

  /** The key of the first syntax; [Key] numbers the others. */
  companion object : DocumentComponentKey<SyntaxDocumentComponent>

  data class Key(val id: Int) : DocumentComponentKey<SyntaxDocumentComponent>
}

/** Picks, among several syntaxes, those whose nodes belong to it. */
typealias ASTSelector = (SyntaxNode) -> Boolean

object ASTSelectorKey : DocumentMetaKey<ASTSelector>

object NodeAspectProviderMetaKey : DocumentMetaKey<NodeAspectProvider>
