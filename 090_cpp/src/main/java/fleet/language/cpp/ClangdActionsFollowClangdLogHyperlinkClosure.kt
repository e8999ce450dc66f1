/*
 * Registers an action on the follow-hyperlink trigger and builds its dynamic presenter from the
 * current editor, target offset and window.
 */
package fleet.language.cpp

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object ClangdActionsFollowClangdLogHyperlinkClosure : (ActionBuilder) -> Presenter {
  override fun invoke(it: ActionBuilder): Presenter {
    it.shortcut(CommonTrigger.FollowHyperLink)
    // Editor and offset are read as optional keys, while the window is required; all three go to
    // the presenter.
    val editorEntity = it.optional(FleetDataKeys.editorEntity)
    val targetOffset = it.optional(CommonDataKeys.targetOffset)
    val window = it.required(FleetDataKeys.window)
    return it.dynamic(ClangdActionsFollowClangdLogHyperlinkClosure1x1(editorEntity, targetOffset, window))
  }
}
