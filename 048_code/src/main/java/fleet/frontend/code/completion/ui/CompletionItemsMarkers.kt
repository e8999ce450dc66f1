package fleet.frontend.code.completion.ui

import andel.editor.CaretId
import andel.text.TextRange
import fleet.common.document.LocalAnchor

/**
 * What the frontend insertion of an item leaves for the service's insert handler: the range of the
 * inserted text relative to the primary caret, and an anchor at every caret.
 */
data class CompletionItemsMarkers(
  val completionItemRelativeOffsets: TextRange,
  val anchoredCarets: Map<CaretId, LocalAnchor>,
)
