/*
 * Supplies the HeaderLinkHandler.js resource text each time it is invoked.
 */
package fleet.plugins.markdown.frontend.preview

internal object MarkdownPreviewLinkHandlerCodeClosure2 : () -> String {
  override fun invoke(): String = loadResource("HeaderLinkHandler.js")
}
