package fleet.plugins.jcef.frontend

import fleet.plugins.jcef.frontend.javascript.CancellableMessageHandler
import fleet.plugins.jcef.frontend.javascript.JcefMessageRouterPool
import fleet.plugins.jcef.frontend.javascript.JcefQuery
import fleet.plugins.jcef.frontend.javascript.JcefQueryResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import org.cef.CefClient
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefLifeSpanHandler
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter

private const val MAX_QUERY_COUNT = 64

class JcefBrowserClient(val backendClient: CefClient) {
  private val lifeSpanHandlers = HandlerAdaptor<CefLifeSpanHandler>()
  private val loadHandlers = HandlerAdaptor<CefLoadHandler>()
  private val routerPool by lazy { JcefMessageRouterPool(this, MAX_QUERY_COUNT) }

  init {
    backendClient.addLifeSpanHandler(object : CefLifeSpanHandlerAdapter() {
      override fun onAfterCreated(browser: CefBrowser) {
        lifeSpanHandlers.performForEachHandler(browser) { it.onAfterCreated(browser) }
      }

      override fun onBeforeClose(browser: CefBrowser) {
        lifeSpanHandlers.performForEachHandler(browser) { it.onBeforeClose(browser) }
      }
    })
    backendClient.addLoadHandler(object : CefLoadHandlerAdapter() {
      override fun onLoadingStateChange(browser: CefBrowser, isLoading: Boolean, canGoBack: Boolean, canGoForward: Boolean) {
        loadHandlers.performForEachHandler(browser) { it.onLoadingStateChange(browser, isLoading, canGoBack, canGoForward) }
      }

      override fun onLoadStart(browser: CefBrowser, frame: CefFrame, transitionType: String) {
        loadHandlers.performForEachHandler(browser) { it.onLoadStart(browser, frame, transitionType) }
      }

      override fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) {
        loadHandlers.performForEachHandler(browser) { it.onLoadEnd(browser, frame, httpStatusCode) }
      }

      override fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: CefLoadHandler.ErrorCode, errorText: String, failedUrl: String) {
        loadHandlers.performForEachHandler(browser) { it.onLoadError(browser, frame, errorCode, errorText, failedUrl) }
      }
    })
  }

  fun addLifeSpanHandler(browser: CefBrowser, handler: CefLifeSpanHandler) {
    lifeSpanHandlers.add(browser, handler)
  }

  fun removeLifeSpanHandler(browser: CefBrowser, handler: CefLifeSpanHandler) {
    lifeSpanHandlers.remove(browser, handler)
  }

  fun addLoadHandler(browser: CefBrowser, handler: CefLoadHandler) {
    loadHandlers.add(browser, handler)
  }

  fun removeLoadHandler(browser: CefBrowser, handler: CefLoadHandler) {
    loadHandlers.remove(browser, handler)
  }

  internal fun createQuery(coroutineScope: CoroutineScope, block: suspend (String) -> JcefQueryResult): JcefQuery =
    registerQuery(coroutineScope, "JcefQuery") { request: String? -> block(request ?: "") }

  internal fun createQuery(coroutineScope: CoroutineScope, debugName: String, block: suspend (JsonArray) -> Unit): JcefQuery =
    registerQuery(coroutineScope, debugName) { request: String? ->
      val element = if (request.isNullOrEmpty()) JsonArray(emptyList()) else Json.parseToJsonElement(request)
      block(element as? JsonArray ?: JsonArray(listOf<JsonElement>(element)))
      JcefQueryResult.Success(null)
    }

  private fun registerQuery(coroutineScope: CoroutineScope, debugName: String, block: suspend (String?) -> JcefQueryResult): JcefQuery {
    val router = routerPool.takeRouter()
    val handler = CancellableMessageHandler(coroutineScope, debugName, block)
    router.addHandler(handler, true)
    coroutineScope.coroutineContext.job.invokeOnCompletion {
      router.removeHandler(handler)
      routerPool.returnRouter(router)
    }
    return RouterQuery(router)
  }

  fun dispose() {
    lifeSpanHandlers.clear()
    loadHandlers.clear()
    backendClient.dispose()
  }

  private class RouterQuery(router: CefMessageRouter) : JcefQuery {
    override val queryFunctionName: String = router.config.jsQueryFunction
    override val cancelFunctionName: String = router.config.jsCancelFunction

    override fun inject(request: String, onSuccess: String, onFailure: String): String =
      "window.$queryFunctionName({request: JSON.stringify($request), persistent: false, onSuccess: $onSuccess, onFailure: $onFailure})"
  }
}
