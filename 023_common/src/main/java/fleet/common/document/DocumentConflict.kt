package fleet.common.document

import fleet.rpc.core.Blob
import kotlinx.serialization.Serializable

/**
 * The text found on disk while the document held unsaved edits, with the hash of the file it was
 * read from; kept until the user chooses which side wins.
 */
@Serializable
data class DocumentConflict(val text: String, val hash: Blob)
