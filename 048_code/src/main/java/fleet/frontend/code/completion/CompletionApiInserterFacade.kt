/*
 * Declares a single suspending entry point for inserting a chosen completion item into a file.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.util.UID

interface CompletionApiInserterFacade {
  /**
   * Takes offsets for the primary caret and for each extra caret; the result may be null.
   */
  suspend fun handleInsert(
    itemId: UID,
    location: FileDescriptor,
    primaryCaretInsertionOffsets: InsertionOffsets,
    otherCaretsInsertionOffsets: List<InsertionOffsets>,
    completionChar: Char
  ): InsertionResult?
}
