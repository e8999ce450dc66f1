/*
 * Handles a navigation action by launching a coroutine and returning STOP at once, without waiting
 * for it. The coroutine registers a cancellable saga for the editor and asks the navigation data
 * for its parameters. With no parameters, it shows a navigation error on the editor. Otherwise it
 * runs the navigation through the indexing check, applies a change holding the saga, and launches
 * one child coroutine per parameter, all sharing the same show options.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.smartMode.runOrShowDialogIfIndexingIfNeeded
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object NavigationActionsNavigationActionsClosure : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate  {
    scope.launch {
      val editorEntity = actionContext.getEditorEntity()
      // takeIfExists drops an editor entity that no longer exists, so cancellableSaga is null both
      // then and when there is no editor.
      val cancellableSaga = editorEntity?.takeIfExists()?.let {
        it.registerAsEditorCancellableSaga()
      }

      // The !! throws inside the launched coroutine when the context lacks navigation data.
      val navigationData = actionContext[NavigationDataKeys.navigationData]!!
      val parameters = navigationData.f(actionContext)
      if (parameters.isNotEmpty()) {
        runOrShowDialogIfIndexingIfNeeded(navigationData.navigationProcessName,
                                          requireSmartMode = navigationData.requireSmartMode) {
          // The target takes the focus when the navigation data asks for it (a go-to panel's choice), and the focus
          // stays where it is when not (a file tree row, which keeps the keys).
          val showOpts = ShowOpts(
            preserveFocus = !navigationData.requestFocus,
            inWindow = actionContext[FleetDataKeys.targetTabGroupEntity],
            moveTabIfExists = true,
            reuseCurrentWindow = lastFocusedWindow()
          )
          change(NavigationActionsNavigationActionsClosure1x1x1x1(cancellableSaga))

          // coroutineScope suspends until every launched navigation completes.
          coroutineScope {
            parameters.forEach {
              launch(block = NavigationActionsNavigationActionsClosure1x1x1x2x1x1(it, showOpts))
            }
          }
        }

      } else {
        editorEntity?.showNavigationErrorNotification()
      }
    }
    return Propagate.STOP
  }
}
