/*
 * Serializable outcome holding either AvdSystemImage values or an error message; being sealed,
 * only these two cases exist.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
sealed class SystemImageResult {
    @Serializable
    data class Success(val list: List<AvdSystemImage>) : SystemImageResult()

    @Serializable
    data class Error(val message: String) : SystemImageResult()
}
