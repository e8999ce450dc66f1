package fleet.plugins.markdown.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

/** The language of Markdown documents. */
val markdownLanguageId: LanguageId = LanguageId("Markdown")

/** The media type of Markdown files (.md, .markdown). */
val markdownMediaType: MediaType = MediaType("text", "markdown")
