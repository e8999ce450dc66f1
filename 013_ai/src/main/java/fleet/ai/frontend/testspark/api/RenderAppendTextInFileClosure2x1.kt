/*
 * Change-scope callback that mutates one captured document by inserting a string after its
 * existing text.
 */
package fleet.ai.frontend.testspark.api

import andel.operation.Operation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.frontend.document.mutate

internal class RenderAppendTextInFileClosure2x1(
  private val document: DocumentEntity,
  private val content: String,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Inserts the content at the end of the document
    document.mutate(change) { it.run {
      // charCount is the offset just past the last character, e.g. 120 for a 120-character text.
      edit(Operation.insertAt(text.charCount, content, text.charCount))
    } }
  }
}
