package fleet.plugins.markdown.frontend.preview

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.jcef.frontend.JcefBrowserEntity
import fleet.plugins.jcef.frontend.ReadResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import elnovia.ElnoviaContext

/** The header link handler script of the preview page, read from the plugin's resources. */
internal fun createLinkHandlerCode(): String = MarkdownPreviewLinkHandlerCodeClosure2()

/** The scroll manager script of the preview page, read from the plugin's resources. */
internal fun createScrollManagerCode(): String = MarkdownPreviewScrollManagerCodeClosure2()

/** The script that puts the current theme's colors into the preview page's CSS variables. */
@Composable
internal fun ElnoviaContext.createThemeVariablesUpdateCode(): String = MarkdownPreviewMarkdownPreviewThemeVariablesUpdateCodeClosure(this)

/** The styles of the overlay scrollbars that the preview page scrolls with, read from the plugin's resources once. */
internal val overlayScrollbarStyles: String by lazy { loadResource("OverlayScrollbars.css") }

/** The overlay scrollbars script (it defines OverlayScrollbarsGlobal), read from the plugin's resources once. */
internal val overlayScrollbarCode: String by lazy { loadResource("OverlayScrollbars.js") }

/** Sends the preview's index page, whose relative links resolve against [baseUrl], as one chunk of UTF-8 text. */
internal suspend fun ProducerScope<ReadResult<*>>.serveIndexPage(baseUrl: String) {
  send(ReadResult.DataChunk<Nothing>(buildIndexContent(baseUrl).toByteArray(Charsets.UTF_8)))
}

/** Puts the [content] of a code fence that the preview's copy button was pressed on into the clipboard. */
internal suspend fun copyCodeFenceContent(content: String) {
  coroutineScope { MarkdownPreviewCreateMarkdownPreviewClosure3x1(content)(this) }
}

/** Makes the preview entity shown by [browser], with an empty flow of updates. */
internal fun ChangeScope.browserChange(browser: JcefBrowserEntity): MarkdownPreviewEntity =
  MarkdownPreviewCreateMarkdownPreviewClosure4x1(browser)(this)

/** The collector that puts each update of [preview] into its page and applies [themeVariablesUpdateCode] after it. */
internal fun markdownPreviewUpdateCollector(themeVariablesUpdateCode: String, preview: MarkdownPreviewEntity): FlowCollector<PreviewUpdate> =
  MarkdownPreviewMarkdownPreviewClosure1x1(themeVariablesUpdateCode, preview)
