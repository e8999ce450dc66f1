package fleet.frontend.code.formatter.api

import andel.CapturedTextRange
import andel.rebase
import andel.text.TextRange
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.frontend.editor.CancellableEditorSagaEntity

/** What a reformat captured before the formatter ran, and then its result. */
sealed class ReformatContext {
  abstract val mode: ReformatMode
  abstract val caretsToSave: List<SavedCaret>
  abstract val selectionRangesToReformat: List<CapturedTextRange>
  abstract val cancellableSaga: CancellableEditorSagaEntity?

  /** The carets to put back on whitespace-only lines after the edit. */
  val savedCarets: List<SavedCaret> get() = caretsToSave

  /** The ranges to reformat, moved onto the current text of [document]. */
  fun actualRangesToReformat(document: DocumentEntity): List<TextRange> {
    val current = document.asDocument()
    return selectionRangesToReformat.map { it.rebase(current) }
  }

  data class PreCall(
    override val mode: ReformatMode,
    override val caretsToSave: List<SavedCaret>,
    override val selectionRangesToReformat: List<CapturedTextRange>,
    override val cancellableSaga: CancellableEditorSagaEntity?,
  ) : ReformatContext() {
    fun withResult(operation: VersionedOperation?): WithResult =
      WithResult(mode, caretsToSave, selectionRangesToReformat, cancellableSaga, operation)
  }

  /** [operation] is the formatter's edit, null when it had nothing to change. */
  data class WithResult(
    override val mode: ReformatMode,
    override val caretsToSave: List<SavedCaret>,
    override val selectionRangesToReformat: List<CapturedTextRange>,
    override val cancellableSaga: CancellableEditorSagaEntity?,
    val operation: VersionedOperation?,
  ) : ReformatContext()
}
