/*
 * Serializable sealed failure type for cleanup API calls, whose only variant, InternalError,
 * carries the error as plain text.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CleanupApiFailure {

    @Serializable
    @SerialName("InternalError")
    data class InternalError(
        val error: String,
    ) : CleanupApiFailure

}
