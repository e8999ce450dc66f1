/*
 * Requests applying a versioned operation to the document identified by its UID.
 */
package fleet.workspace.undo

import fleet.api.workspace.document.VersionedOperation
import fleet.util.UID

data class DocumentOperationRequest(val document: UID,
                                    val operation: VersionedOperation
) : ModificationRequest() {}
