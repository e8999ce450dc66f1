package fleet.frontend.editor

import andel.operation.Operation

/**
 * What changed since the last search: either the results are invalid as a whole, or the document
 * was edited by [DocumentChanged.value] and only the edited ranges need a new search.
 */
internal sealed interface ChangeSearchOperation {
  data object InvalidateResults : ChangeSearchOperation

  data class DocumentChanged(val value: Operation) : ChangeSearchOperation {
    /** The edits of this change followed by those of [other]. */
    fun compose(other: DocumentChanged): DocumentChanged = DocumentChanged(value.compose(other.value))
  }
}
