/*
 * Wraps one rendered string so kotlinx.serialization can encode or decode it.
 */
package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

/**
 * The generated serializer maps the field to a key named rendered.
 */
@Serializable
internal data class RenderedContent(val rendered: String)
