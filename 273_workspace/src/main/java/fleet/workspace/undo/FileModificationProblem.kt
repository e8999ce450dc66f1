/*
 * Classifies why a file modification failed: a retriable problem carries an updated request to try
 * again, while each non-retriable case exposes a human-readable message.
 */
package fleet.workspace.undo

import fleet.api.IOError
import fleet.util.UID

sealed class FileModificationProblem {
  class RetriableProblem(val updatedRequest: ModificationRequest) : FileModificationProblem()
  sealed class NonRetriableProblem : FileModificationProblem() {
    abstract val message: String
  }
  
  data object UnknownInitialState : NonRetriableProblem() {
    override val message: String get() = "Unknown initial state"
  }

  data class NonResolvableConflict(val description: String) : NonRetriableProblem() {
    override val message: String get() = description
  }
  
  data class DocumentExpired(val document: UID) : NonRetriableProblem() {
    override val message: String get() = "document $document expired"
  }
  
  /**
   * Takes its message directly as a constructor property, unlike the other cases, which compute it
   * from their fields.
   */
  data class Error(override val message: String) : NonRetriableProblem()

  data class FsError(val error: IOError) : NonRetriableProblem() {
    override val message: String get() = error.toString()
  }
}
