/*
 * Holds a blog post's title, URL and content as serializable strings.
 */
package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

@Serializable
internal data class BlogpostContent(val title: String, val url: String, val content: String)
