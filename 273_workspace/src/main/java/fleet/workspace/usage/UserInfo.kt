/*
 * Serializable record of one user: name, first and last seen times, gone flag.
 */
package fleet.workspace.usage

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(val name: String,
                    val firstSeenUTC: Long,
                    val lastSeenUTC: Long,
                    val gone: Boolean)
