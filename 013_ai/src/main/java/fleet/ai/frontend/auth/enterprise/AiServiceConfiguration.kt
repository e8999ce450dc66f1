/*
 * Serializable pair of a service URL and an AI-enabled flag.
 */
package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.Serializable

@Serializable
data class AiServiceConfiguration(val url: String, val aiEnabled: Boolean) {
    companion object
}
