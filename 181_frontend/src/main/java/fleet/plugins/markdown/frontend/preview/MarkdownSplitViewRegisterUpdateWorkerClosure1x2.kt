/*
 * Renders a split view's editor text to preview HTML whenever the text changes. The document text
 * is queried as a flow of matches, debounced by 50 ms and conflated, so only the latest text after
 * a pause is rendered. Each text is parsed with the default flavour, turned into HTML, wrapped in
 * a div carrying the source range of the whole document, and emitted to the preview's updates.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.html.HtmlGenerator
import org.intellij.markdown.parser.MarkdownParser

internal class MarkdownSplitViewRegisterUpdateWorkerClosure1x2 : suspend (CoroutineScope, MarkdownSplitViewEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, splitView: MarkdownSplitViewEntity) {
    val editor = splitView.editorLayout
    val parser = MarkdownParser(MarkdownDefaultFlavour) {
      // Checking the scope from the parser callback lets cancellation stop a long parse.
      scope.ensureActive()
    }
    // Throws if the split view has no preview.
    val previewEntity = splitView.preview!!
    val matches = query { editor?.document?.text }
      .matchesFlow()
      .debounce(50.toDuration(DurationUnit.MILLISECONDS))
      .conflate()
    MarkdownSplitViewRegisterUpdateWorkerInvokeSuspendInlinedMapNotNullClosure1x2x1(matches)
      .collect { value ->
        val doc = parser.parse(MarkdownElementTypes.MARKDOWN_FILE, value)
        val htmlGenerator = HtmlGenerator(value, doc, MarkdownDefaultFlavour, true)
        val interval = doc.startOffset to doc.endOffset
        val html = htmlGenerator.generateHtml()
        // Wrap the rendered html with the source range of the whole document
        previewEntity.updates.emit(PreviewUpdate("<div ${HtmlGenerator.SRC_ATTRIBUTE_NAME}=\"${interval.first}..${interval.second}\">$html</div>"))
      }
  }
}
