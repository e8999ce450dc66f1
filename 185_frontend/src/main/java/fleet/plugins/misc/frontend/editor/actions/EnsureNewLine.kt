/*
 * Registers a save hook that applies the editorconfig insert_final_newline key to a document: true
 * appends one newline if missing, false strips every trailing newline, and a missing key leaves
 * the text unchanged. Both edits capture the document timestamp, build their operation outside the
 * change block, and apply it only if that timestamp is still current.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.operation.Operation
import andel.text.charSequence
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.timestamp
import fleet.frontend.document.mutate
import fleet.frontend.editor.actions.OnSave
import fleet.frontend.editor.actions.SaveHooksEntity
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.lookupKey
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerEnsureNewLineHookEntity() {
  new(SaveHooksEntity) {
    it[SaveHooksEntity.priorityAttr] = 0
    it[SaveHooksEntity.onSaveAttr] = object : OnSave {
      override suspend fun onSave(document: DocumentEntity, documentFile: DocumentFileEntity) {
        when (document.ensureNewLineOnSaveEnabled(documentFile)) {
          true -> document.ensureNewLine()
          false -> document.removeNewLine()
          null -> Unit
        }
      }
    }
  }
}

private fun DocumentEntity.ensureNewLineOnSaveEnabled(documentFileEntity: DocumentFileEntity): Boolean? {
  // toBoolean() is true only for "true" in any case; any other present value yields false and so
  // triggers removal.
  return this.editorConfig.lookupKey("insert_final_newline", documentFileEntity.fileAddress)?.toBoolean()
}

private suspend fun DocumentEntity.ensureNewLine() {
  val timestamp = this.timestamp
  if (this.text.charCount == 0L) return // No trailing newline needed for empty content
  if (this.text.view().charSequence().endsWith('\n')) return // Already has trailing newline
  val op = Operation.insertAt(this.text.charCount, "\n", this.text.charCount)
  change {
    // only apply if the document hasn't changed since the operation was computed
    if (this@ensureNewLine.timestamp == timestamp)
      this@ensureNewLine.mutate(this) {
        it.edit(op)
      }
  }
}

private suspend fun DocumentEntity.removeNewLine() {
  val timestamp = this.timestamp
  // Takes the whole run of trailing newlines: text ending "a\n\n" gives a two-character run,
  // replaced with "" starting at length minus 2.
  val trailingNewlines = text.view().charSequence().takeLastWhile { it == '\n' }.toString()
  if (trailingNewlines.isEmpty()) return

  val op = Operation.replaceAt(text.charCount - trailingNewlines.length, trailingNewlines, "", text.charCount)
  change {
    // Same stale-timestamp guard as in ensureNewLine; if the document changed, removal is skipped
    // rather than recomputed.
    if (this@removeNewLine.timestamp == timestamp) {
      this@removeNewLine.mutate(this) {
        it.edit(op)
      }
    }
  }
}
