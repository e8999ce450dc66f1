/*
 * Serializable progress report: amount extracted so far out of total.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
public data class ExtractProgressInformation(public val extracted: Long, public val total: Long)
