/*
 * Serializable target returned by getTargetsAndOccurrences and passed back to applyExtract.
 */
package fleet.protocol.code.extract

import fleet.api.SymbolLocation
import kotlinx.serialization.Serializable

@Serializable
data class ExtractTarget(val location: SymbolLocation, val description: String)
