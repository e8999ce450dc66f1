package fleet.plugins.jcef.frontend.javascript

import fleet.plugins.jcef.frontend.JcefBrowser
import kotlinx.coroutines.CoroutineScope

/** [executeJavaScript] for callers that pass the [browser] as an argument: runs [code] in it and gives its result. */
internal suspend fun executeJavaScript(browser: JcefBrowser, coroutineScope: CoroutineScope, code: String): String =
  browser.executeJavaScript(coroutineScope, code)
