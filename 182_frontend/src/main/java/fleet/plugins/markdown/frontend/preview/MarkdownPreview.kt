/*
 * Builds and drives a JCEF-based Markdown preview. createMarkdownPreview registers a request
 * handler that serves a generated index page under a fixed base URL, loads that page, and wires a
 * JavaScript bridge for copying code fences. buildIndexContent assembles the page from styles, a
 * base href and three inline scripts. The composable collects preview updates and restarts
 * whenever the theme-variable script changes. scrollToOffset calls the page's scroll manager, so
 * the index page's scripts must already be loaded.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.runtime.Composable
import fleet.compose.theme.launchRestart
import fleet.frontend.renderEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.plugins.jcef.frontend.JcefBrowser
import fleet.plugins.jcef.frontend.createJcefBrowserEntity
import fleet.plugins.jcef.frontend.isJcefAvailable
import fleet.plugins.jcef.frontend.javascript.JcefQuery
import fleet.plugins.jcef.frontend.javascript.executeJavaScript
import fleet.plugins.jcef.frontend.loadUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive
import elnovia.ElnoviaContext
import elnovia.memo
import org.intellij.markdown.html.HtmlGenerator

/**
 * Lazy, so the script is generated once and every index page built in this process reuses it.
 */
private val linkHandlerCode: String by lazy {
  createLinkHandlerCode()
}

private val scrollManagerCode: String by lazy {
  createScrollManagerCode()
}

/**
 * The base href makes relative links and images resolve against baseUrl, which the request handler
 * serves. The meta tag publishes the attribute name HtmlGenerator uses for source positions.
 */
internal suspend fun buildIndexContent(baseUrl: String): String {
  return """
  |<html>
  |  <head>
  |    <title>Fleet Markdown Preview</title>
  |    <style data-style-purpose="Overlay Scrollbar Styles">$overlayScrollbarStyles</style>
  |    <style data-style-purpose="Default Styles">${obtainDefaultPreviewStyles()}</style>
  |    <base href="$baseUrl">
  |    <meta name="markdown-position-attribute-name" content="${HtmlGenerator.SRC_ATTRIBUTE_NAME}"/>
  |  </head>
  |  <body>
  |    <div class="main-scroll-wrapper">
  |      <main id="main-content"></main>
  |    </div>
  |  </body>
  |  <script type="text/javascript" data-script-purpose="Overlay Scrollbar Source">
  |  $overlayScrollbarCode
  |  OverlayScrollbarsGlobal.OverlayScrollbars({ 
  |    target: document.querySelector(".main-scroll-wrapper")
  |  }, {});
  |  </script>
  |  <script type="text/javascript" data-script-purpose="Link Handler Source">${linkHandlerCode}</script>
  |  <script type="text/javascript" data-script-purpose="Scroll Manager Source">${scrollManagerCode}</script>
  |</html>
  """.trimMargin()
}

suspend fun createMarkdownPreview(
  pluginScope: PluginScope,
  location: MarkdownSplitViewLocation
): MarkdownPreviewEntity? {
  // Without JCEF no preview exists, so callers must handle null.
  if (!isJcefAvailable()) {
    return null
  }
  val browser = createJcefBrowserEntity(pluginScope, location.previewId.browserId)
  val baseUrl = "http://fleet-markdown-preview"
  // The browserId keeps each preview's page name distinct under the shared base URL.
  val documentIndexName = "index-${location.previewId.browserId}.html"
  // A path with no parent directory fails here with an exception instead of returning null.
  val documentDirectory = location.address.path.parent() ?: error("Failed to resolve a parent directory for a ${location.address.path}")
  // removePrefix drops a leading slash so only one slash follows baseUrl.
  val indexUri = "$baseUrl/${location.address.path.joinToString().removePrefix("/")}"
  val previewRequestHandler = PreviewBrowserRequestHandler(
    pluginScope,
    location.address.hostId,
    baseUrl,
    documentDirectory,
    mapOf(
      documentIndexName to StaticResource("text/html") {
        // Every request for the index page produces a new channel in pluginScope.
        pluginScope.produce {
          serveIndexPage(indexUri)
        }
      }
    )
  )
  // The handler is registered before loadUrl so the first page request can be served.
  browser.browser.client.backendClient.addRequestHandler(previewRequestHandler)
  loadUrl(browser.browser, "$baseUrl/$documentIndexName")
  enableCodeFenceCopy(browser.browser, pluginScope) { content ->
    pluginScope.launch {
      copyCodeFenceContent(content)
    }
  }
  return withEntities(browser) {
    change {
      browserChange(browser)
    }
  }
}

private suspend fun enableCodeFenceCopy(
  browser: JcefBrowser,
  coroutineScope: CoroutineScope,
  onCopy: (String) -> Unit
) {
  val (job, query) = startCodeFenceCopyJob(browser, coroutineScope, onCopy)
  // Installs window.__copy_fence_content. Page code calls it, it forwards the content through the
  // query to onCopy, and it returns false.
  executeJavaScript(browser, coroutineScope, """
  |(function() {
  |  return new Promise((resolve) => {
  |    window["__copy_fence_content"] = function(content) {
  |      ${query.inject("content")};
  |      return false;
  |    };
  |    resolve();
  |  });
  |})();
  """.trimMargin())
}

private suspend fun startCodeFenceCopyJob(
  browser: JcefBrowser,
  coroutineScope: CoroutineScope,
  onCopy: (String) -> Unit
): Pair<Job, JcefQuery> {
  // The query lives inside the launched job; it is handed back through the channel.
  val queryChannel = Channel<JcefQuery>()
  // UNDISPATCHED runs the body at once up to its first suspension. The rendezvous send then waits
  // for the receive below, so the query is created before the function returns.
  val job = coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
    val query = browser.client.createQuery(this, "CodeFenceCopy") { (content) ->
      onCopy(content.jsonPrimitive.content)
    }
    queryChannel.send(query)
  }
  val codeFenceCopyQuery = queryChannel.receive()
  return job to codeFenceCopyQuery
}

@Composable
fun ElnoviaContext.markdownPreview(preview: MarkdownPreviewEntity) {
  // Memoized script. When it changes, launchRestart cancels and restarts the update collection.
  val themeVariablesUpdateCode = memo @Composable {
    createThemeVariablesUpdateCode()
  }
  launchRestart(themeVariablesUpdateCode) {
    preview.updates.collect(markdownPreviewUpdateCollector(themeVariablesUpdateCode, preview))
  }
  renderEntity(preview.browserView)
}

suspend fun MarkdownPreviewEntity.scrollToOffset(
  offset: Int
) {
  // The offset is spliced into the script as a plain integer literal.
  val code = """
  |(function() {
  |  return new Promise((resolve) => {
  |    const manager = window["obtainScrollManager"]();
  |    if (!manager) {
  |      throw new Error("Failed to obtain scroll manager instance (requested for offset $offset)");
  |    }
  |    manager.scrollToOffset($offset);
  |  });
  |})();
  """.trimMargin()
  val browser = browserView.browser
  // coroutineScope keeps scrollToOffset from returning until any coroutines started in this scope
  // have finished.
  coroutineScope {
    executeJavaScript(browser, this, code)
  }
}
