package fleet.api.workspace.document

import andel.operation.Operation
import kotlinx.serialization.Serializable

/**
 * Pairs an Operation with the timestamp it applies at.
 */
@Serializable
data class VersionedOperation(
  val timestamp: Long,
  val operation: Operation
) {

  companion object {
    /** The form that names the timestamp as the version of the files it applies to. */
    operator fun invoke(vfsVersion: Long, operation: Operation): VersionedOperation = VersionedOperation(timestamp = vfsVersion, operation = operation)

    /** The form that takes the version as a document version of the protocol counts it. */
    operator fun invoke(version: Int, operation: Operation): VersionedOperation = VersionedOperation(timestamp = version.toLong(), operation = operation)
  }
}
