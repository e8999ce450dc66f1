package fleet.plugins.markdown.frontend.preview

/** A rendered html [content] for the preview to show. */
data class PreviewUpdate(val content: String)
