/*
 * Serializable post shape: a link string plus rendered title and content.
 */
package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

@Serializable
internal data class BlogpostResponse(val link: String, val title: RenderedContent, val content: RenderedContent)
