package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.protocol.code.completion.CompletionItem

/** [schedulePrefilledCompletionAtPrimaryCaretSelection] called on the editor it opens completion in. */
@JvmName("schedulePrefilledCompletionAtPrimaryCaretSelectionOf")
suspend fun EditorEntity.schedulePrefilledCompletionAtPrimaryCaretSelection(items: List<CompletionItem.Basic>) =
  schedulePrefilledCompletionAtPrimaryCaretSelection(this, items)
