/*
 * Holds a token reply that kotlinx.serialization decodes, with every field nullable.
 */
package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so JSON missing any of these keys still decodes.
 */
@Serializable
internal data class TbaTokenResponse(
    val type: String? = null,
    val accessToken: String? = null,
    val additionalHeaders: Map<String, String>? = null,
    val expiresAt: Long? = null,
    val message: String? = null,
    val error: String? = null,
)
