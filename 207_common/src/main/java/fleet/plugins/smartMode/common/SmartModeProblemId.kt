/*
 * Serializable string wrapper naming a problem, paired with a root UID for uniqueness.
 */
package fleet.plugins.smartMode.common

import kotlinx.serialization.Serializable

@Serializable
data class SmartModeProblemId(val id: String)
