/*
 * Serializable record pairing a document timestamp with an optional edit operation and caret
 * positions.
 */
package fleet.protocol.code.completion

import andel.operation.Operation
import fleet.protocol.code.snippets.PlacementSnippet
import kotlinx.serialization.Serializable

/**
 * Senders may omit the last two fields, which then default to null and false.
 */
@Serializable
data class InsertionResult(
  val documentTimestamp: Long,
  val operation: Operation?,
  val caretPositions: List<CaretPosition>,
  val placementSnippet: PlacementSnippet? = null,
  val chainedCompletionTriggered: Boolean = false,
)
