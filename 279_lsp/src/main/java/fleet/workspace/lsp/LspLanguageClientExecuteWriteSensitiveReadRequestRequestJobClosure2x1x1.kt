/*
 * Wraps a parameterless suspend block as a suspend function of a CoroutineScope; the scope passed
 * in is never used.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope

internal class LspLanguageClientExecuteWriteSensitiveReadRequestRequestJobClosure2x1x1(
  private val block: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    block()
  }
}
