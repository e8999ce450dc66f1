package fleet.frontend.code.completion

import fleet.common.document.EditorEntity

/** Schedules completion in this editor, as [scheduleCompletion] does for it. */
suspend fun EditorEntity.scheduleCompletion(smart: Boolean, autoPopup: Boolean, forceRestart: Boolean, completionOffset: CompletionOffset) {
  scheduleCompletion(this, smart, autoPopup, forceRestart, completionOffset)
}
