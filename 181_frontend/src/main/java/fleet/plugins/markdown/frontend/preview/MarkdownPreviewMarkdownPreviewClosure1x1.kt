/*
 * Collects preview updates and pushes each one into the embedded browser. The rendered content is
 * encoded and placed inside a script, the page decodes it into the main-content element, and the
 * theme-variables code then runs.
 */
package fleet.plugins.markdown.frontend.preview

import kotlinx.coroutines.flow.FlowCollector

internal class MarkdownPreviewMarkdownPreviewClosure1x1(
  private val themeVariablesUpdateCode: String,
  private val preview: MarkdownPreviewEntity,
) : FlowCollector<PreviewUpdate> {
  override suspend fun emit(value: PreviewUpdate) {
    val content = PreviewContentEncoding.encodeUrl(value.content)

    // language=js
    val updateCode =
      """
      |(function() {
      |  const root = document.querySelector("main#main-content");
      |  root.innerHTML = decodeURIComponent(`$content`);
      |  return (function() {
      |    return $themeVariablesUpdateCode;
      |  })();
      |})();
      """.trimMargin()
    // Runs with no script URL and a starting line of 0, and the value the script returns is not
    // read back.
    preview.browserView.browser.browser.executeJavaScript(updateCode, null, 0)
  }
}
