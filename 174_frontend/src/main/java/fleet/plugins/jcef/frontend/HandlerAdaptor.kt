/*
 * Keeps, per browser, an immutable list of handlers that several threads can add to, remove from
 * and iterate; each change swaps the whole list atomically.
 */
package fleet.plugins.jcef.frontend

import java.util.concurrent.ConcurrentHashMap
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import org.cef.browser.CefBrowser

class HandlerAdaptor<Handler: Any> {
  private val handlers = ConcurrentHashMap<CefBrowser, PersistentList<Handler>>()

  fun add(browser: CefBrowser, handler: Handler) {
    handlers.compute(browser) { _, value -> (value ?: persistentListOf()).add(handler)}
  }

  fun remove(browser: CefBrowser, handler: Handler) {
    // A browser with no entry stays absent, because a null result from compute stores nothing.
    handlers.compute(browser) { _, value -> value?.remove(handler) }
  }

  fun performForEachHandler(browser: CefBrowser, block: (Handler) -> Unit) {
    for (handler in handlers[browser] ?: return) {
      block(handler)
    }
  }

  fun clear() {
    handlers.clear()
  }
}
