package fleet.plugins.dotnet.common.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * The analysis state of one opened document, keyed by the document's id.
 */
@Serializable
data class DotnetDocumentState(val documentId: UID, val state: DocumentStateResult)
