/*
 * Wraps an IOError in a serializable sealed type that records which document operation failed, so
 * callers can match subclasses exhaustively or read the fixed operation name.
 */
package fleet.common.document

import fleet.api.IOError
import kotlinx.serialization.Serializable

@Serializable
sealed class OperationError {
  abstract val ioError: IOError
  /**
   * Each subclass computes this in a getter with no backing field, so it is neither serialized nor
   * part of equality.
   */
  abstract val operationName: String

  @Serializable
  data class LoadError(override val ioError: IOError) : OperationError() {
    override val operationName: String
      get() = "load"
  }

  @Serializable
  data class SaveError(override val ioError: IOError) : OperationError() {
    override val operationName: String
      get() = "save"
  }

  @Serializable
  data class MoveError(override val ioError: IOError) : OperationError() {
    override val operationName: String
      get() = "move"
  }
}
