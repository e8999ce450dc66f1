/*
 * Serializable wrapper identifying a WSL distribution; data-class equality compares its id string.
 */
package fleet.wsl.frontend

import kotlinx.serialization.Serializable

@Serializable
data class WslId(val id: String)
