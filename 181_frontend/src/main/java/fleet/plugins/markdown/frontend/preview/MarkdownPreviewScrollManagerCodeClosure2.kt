package fleet.plugins.markdown.frontend.preview

/**
 * Returns the scroll script text; the resource is read again on every invocation.
 */
internal object MarkdownPreviewScrollManagerCodeClosure2 : () -> String {
  override fun invoke(): String = loadResource("Scroll.js")
}
