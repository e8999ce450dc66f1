/*
 * Adapts a completion callback so it fails the connection deferred with the given throwable.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CompletableDeferred

internal class LspLanguageClientCreateConnectionClosure4(
  val connection: CompletableDeferred<LspConnection>
) : (Throwable?) -> Unit {
  override fun invoke(ex: Throwable?): Unit {
    // A null throwable is replaced with a RuntimeException, because completeExceptionally needs a
    // non-null value.
    this.connection.completeExceptionally(ex ?: RuntimeException("unreachable"))
  }
}
