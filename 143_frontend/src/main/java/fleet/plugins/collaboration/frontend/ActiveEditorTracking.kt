/*
 * Makes this client follow another user's active editor. installFollowingFeatures registers a
 * worker and an action listener. The listener reacts to the unfollow action only while someone is
 * being followed. followWorker watches the followed user. For each followed user it streams that
 * user's focused editors, or visible editors in a preview tab, to a closure. onScrollMovement
 * opens the followed editor's location locally and copies a visible range and selection into the
 * editor that opens.
 */
package fleet.plugins.collaboration.frontend

import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.actions.UNFOLLOW_ACTION_TAG
import fleet.frontend.actions.actionListener
import fleet.frontend.editor.editorLayouts
import fleet.frontend.following.followedUser
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.sharedLayout
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.collectLatest
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.presentation

fun ContributionScope.installFollowingFeatures() {
  worker(ActiveEditorTrackingInstallFollowingFeaturesClosure)
  actionListener { action: Action, context: ActionContext ->
    // react to the unfollow action while following someone
    val actionPresentation = presentation(action, context)
    // A null presentation or tag set makes the `== true` test fail, so the listener does nothing
    // in that case.
    if (actionPresentation?.tags?.contains(UNFOLLOW_ACTION_TAG) == true && followedUser() != null) {
      val currentUser = currentUser()
      contributorScope.changeAsync(ActiveEditorTrackingInstallFollowingFeaturesClosure2x1(currentUser))
    }
  }
}

internal suspend fun followWorker() {
  // collectLatest cancels the inner query whenever the followed user changes. A null user
  // therefore ends tracking until someone is followed again.
  queryAsFlow { followedUser() }.collectLatest { followed ->
      if (followed == null) {
        return@collectLatest
      }
      queryAsFlow {
        // Editors of the followed user that have no shared layout are dropped here.
        EditorEntity.userAttr.entities(followed).mapNotNull {
          it.sharedLayout
        }.filter {
          // currently while following an user a active editor is wither the focused or the editor in preview tab
          it.focused || (it.visible && it.previewTab)
        }
      }.collectLatest(ActiveEditorTrackingFollowWorkerClosure3x2())
    }
}

internal suspend fun onScrollMovement(
  editor: EditorSharedLayoutEntity,
  visibleTextRange: TextRange,
  selection: TextRange,
) {
  val location = currentLocation(editor.editorEntity, notPreviewTab = false)
  // The local editor opens in the main area and keeps the followed editor's preview-tab state.
  navigate(editorViewTypeId,
           location,
           ShowOpts(previewTab = editor.previewTab, toMain = true,
                    sourceWindow = lastFocusedWindow()))?.let { layout ->
    editorLayouts(layout)?.singleOrNull()?.let { editor ->
      withEntities(editor) {
        change(ActiveEditorTrackingOnScrollMovementClosure2x1x1(visibleTextRange, selection, editor))
      }
    }
  }
}
