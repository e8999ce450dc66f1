/*
 * Completion hook looked up by its id; the default reports no completion sequence points by
 * returning an empty set.
 */
package fleet.workspace.lsp.api

interface LspCompletionMiddleware {
  fun completionSequencePoints(): Set<String>

  companion object {
    val id = LspMiddlewareId<LspCompletionMiddleware>("LspCompletionMiddleware")

    val default: LspCompletionMiddleware = object : LspCompletionMiddleware {
      override fun completionSequencePoints(): Set<String> = emptySet()
    }
  }
}
