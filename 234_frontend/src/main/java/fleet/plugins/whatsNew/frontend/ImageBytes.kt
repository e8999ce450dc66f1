/*
 * Pairs raw image bytes with the Ktor content type that describes them.
 */
package fleet.plugins.whatsNew.frontend

import io.ktor.http.ContentType

data class ImageBytes(val type: ContentType, val bytes: ByteArray)
