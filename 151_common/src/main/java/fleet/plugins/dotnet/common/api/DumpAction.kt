/*
 * Serializable record pairing a dump action's id with the name shown for it.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
public data class DumpAction(val id: String, val displayName: String)
