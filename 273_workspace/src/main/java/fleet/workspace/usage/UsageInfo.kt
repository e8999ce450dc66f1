/*
 * Serializable container holding the list of users for usage data.
 */
package fleet.workspace.usage

import kotlinx.serialization.Serializable

@Serializable
data class UsageInfo(val users: List<UserInfo>)
