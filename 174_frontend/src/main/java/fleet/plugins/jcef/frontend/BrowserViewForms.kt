package fleet.plugins.jcef.frontend

import fleet.kernel.plugins.PluginScope

/** [createJcefBrowserEntity] for callers that pass the [pluginScope] as an argument: a new browser entity with [browserId]. */
suspend fun createJcefBrowserEntity(pluginScope: PluginScope, browserId: BrowserId): JcefBrowserEntity =
  pluginScope.createJcefBrowserEntity(browserId)

/** [loadUrl] for callers that pass the [browser] as an argument: loads [url] in it. */
suspend fun loadUrl(browser: JcefBrowser, url: String) {
  browser.loadUrl(url)
}
