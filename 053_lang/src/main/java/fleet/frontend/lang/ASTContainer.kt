package fleet.frontend.lang

import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST
import fleet.ast.Parser
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * The syntax of one version of a text: [astAdjusted], the last parsed tree moved by the edits since
 * (null before the first parse), and the tree of [text] itself, parsed by [parser] once someone asks.
 */
class ASTContainer private constructor(
  private val scope: CoroutineScope,
  val text: Text,
  val parser: Parser,
  private val adjusted: AST<*>?,
) {
  private val lock = Any()

  @Volatile
  private var parsed: AST<*>? = null

  /** The parsed tree when it is ready, else the previous tree moved by the edits. */
  val astAdjusted: AST<*>?
    get() = parsed ?: adjusted

  /** The tree of [text] if it was parsed already. */
  val actualAstIfReady: AST<*>?
    get() = parsed

  /** The tree of [text], parsing it on the calling thread if no one did yet. */
  val actualAstBlocking: AST<*>
    get() = parse(CancellationToken.NonCancellable)

  fun getActualAst(): AST<*> = actualAstBlocking

  private fun parse(cancellation: CancellationToken): AST<*> =
    parsed ?: synchronized(lock) {
      parsed ?: parser.parse(text, adjusted, cancellation).also { parsed = it }
    }

  /** The tree of [text], parsed in the background; cancelling [job] stops waiting for it. */
  fun getDataAsync(job: Job): Deferred<AST<*>> {
    parsed?.let { return CompletableDeferred(it) }
    return CoroutineScope(scope.coroutineContext + Job(job)).async(Dispatchers.Default) {
      val context = coroutineContext
      parse { context.ensureActive() }
    }
  }

  /**
   * The container of the text after [edit]: the current tree moved along, the new text parsed on demand; this one when
   * it is of [after] already (the document moves its syntaxes with each edit, and tells them of a change's edits again
   * as the change ends).
   */
  fun edit(before: Text, after: Text, edit: Operation): ASTContainer =
    if (text === after) this else ASTContainer(scope, after, parser, astAdjusted?.adjust(before, after, edit))

  companion object {
    fun new(scope: CoroutineScope, text: Text, parser: Parser): ASTContainer = ASTContainer(scope, text, parser, null)
  }
}
