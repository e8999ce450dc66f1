/*
 * Creates a fixed set of CEF message routers, registers each with the backend client once at
 * construction, and lends them out one at a time. Callers either pair takeRouter with returnRouter
 * or use useRouter, which returns the router even when the block throws.
 */
package fleet.plugins.jcef.frontend.javascript

import fleet.plugins.jcef.frontend.JcefBrowserClient
import fleet.util.logging.KLoggers
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefMessageRouter

private val logger = KLoggers.logger<JcefMessageRouterPool>()

/**
 * Pool of JcefQuery message routers.
 */
internal class JcefMessageRouterPool(private val client: JcefBrowserClient,
                                     private val maxQueryCount: Int) {
  private val routers: MutableList<CefMessageRouter> = createRouters()

  init {
    logger.debug { "Allocated ${routers.size} routers" }
  }

  private fun createRouters(): MutableList<CefMessageRouter> {
    // The range is inclusive, so maxQueryCount = 3 creates four routers, jcef_query_0 through
    // jcef_query_3.
    return (0..maxQueryCount).map {
      createRouter("jcef_query_$it").also { client.backendClient.addMessageRouter(it) }
    }.let { CopyOnWriteArrayList(it) }
  }

  private fun createRouter(functionName: String): CefMessageRouter {
    // For example, jcef_query_2 gets the cancel function jcef_query_2_cancel.
    val cancelFunction = "${functionName}_cancel"
    val config = CefMessageRouter.CefMessageRouterConfig(functionName, cancelFunction)
    return CefMessageRouter.create(config)
  }

  inline fun <R> useRouter(block: (router: CefMessageRouter) -> R): R {
    val router = takeRouter()
    try {
      return block(router)
    }
    finally {
      returnRouter(router)
    }
  }

  fun takeRouter(): CefMessageRouter {
    // An empty pool fails at once with IllegalStateException rather than waiting.
    val router = routers.removeFirstOrNull()
                 ?: error("There are no free routers left (maxQueryCount=$maxQueryCount)")
    logger.debug { "Removing ($router) from the pool" }
    return router
  }

  fun returnRouter(router: CefMessageRouter) {
    logger.debug { "Returning ($router) to the pool" }
    // Returned routers go to the end, so later takes reach idle routers first.
    routers.add(router)
  }
}
