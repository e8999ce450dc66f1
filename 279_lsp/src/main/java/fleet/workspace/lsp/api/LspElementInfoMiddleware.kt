/*
 * Range hover capability flag looked up by its id; the default implementation always answers
 * false.
 */
package fleet.workspace.lsp.api

interface LspElementInfoMiddleware {
  fun supportsRangeHoverRequest(): Boolean

  companion object {
    val id = LspMiddlewareId<LspElementInfoMiddleware>("LspElementInfoMiddleware")

    val default: LspElementInfoMiddleware = object : LspElementInfoMiddleware {
      override fun supportsRangeHoverRequest() = false
    }
  }
}
