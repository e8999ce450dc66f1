/*
 * Serializable map from each ExternalLibraryId to its ExternalLibrary description.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ExternalLibraryId
import kotlinx.serialization.Serializable

@Serializable
data class ExternalLibraries(val libraries: Map<ExternalLibraryId, ExternalLibrary>)
