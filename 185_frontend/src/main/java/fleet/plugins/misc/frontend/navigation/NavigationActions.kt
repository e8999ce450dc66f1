/*
 * Registers three actions, Navigate, Navigate in Split and Navigate in New Window, each offered
 * only when the action context carries navigation data and each sharing one presenter that
 * switches to the smart-mode presentation when that data requires smart mode. The split and
 * new-window actions run as sagas. They register a cancellable saga for the current editor if it
 * still exists, compute navigation parameters from the data, and either pass them on or show an
 * error notification on the editor when the list is empty. The split path goes through an indexing
 * check, while the new-window path first gets a window entity from a change and then works within
 * it.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.frontend.actions.actions
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.smartMode.runOrShowDialogIfIndexingIfNeeded
import fleet.frontend.smartMode.smartModeActionPresentation
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.withEntities

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

// Navigations that need indexes get the smart-mode presentation.
private val navigationActionPresenter: (ActionContext, ActionPresentation) -> ActionPresentation = { ctx, presentation ->
  ctx.get(NavigationDataKeys.navigationData)?.let { navigationData ->
    if (navigationData.requireSmartMode) {
      presentation.smartModeActionPresentation(ctx)
    }
    else {
      // Data without the smart-mode requirement leaves the presentation as given. So does a
      // context with no navigation data at all, through the trailing elvis.
      presentation
    }
  } ?: presentation
}

fun ContributionScope.navigationActions() {
  val navigatePresentation = ActionPresentation(
    name = "Navigate",
    menuPath = listOf("Open"),
  )
  val navigateInWindowPresentation = ActionPresentation(
    name = "Navigate in Split",
    menuPath = listOf("Open in Split"),
  )
  val navigateInNewWindowPresentation = ActionPresentation(
    name = "Navigate in New Window",
    menuPath = listOf("Open in New Window"),
  )
  actions(
    Action(
      id = NavigationActionId.Navigate.id,
      context = setOf(NavigationDataKeys.navigationData),
      presentation = navigatePresentation,
      presenter = navigationActionPresenter,
      invoke = NavigationActionsNavigationActionsClosure,
    ),
    Action(
      id = NavigationActionId.NavigateInSplit.id,
      context = setOf(NavigationDataKeys.navigationData),
      presentation = navigateInWindowPresentation,
      presenter = navigationActionPresenter,
      invoke = sagaAction { ctx ->
        val editorEntity = ctx.getEditorEntity()
        // A saga is registered only when there is an editor and its entity still exists. Otherwise
        // it stays null and is passed on as null.
        val cancellableSaga = editorEntity?.takeIfExists()?.let { registerAsEditorCancellableSaga(it) }
        // The !! relies on navigationData being part of the action's declared context. Without it,
        // this line throws.
        val navigationData = ctx.get(NavigationDataKeys.navigationData)!!

        // An empty parameter list means there is nowhere to navigate, so control goes to the error
        // notification branch.
        navigationData.f(ctx).let { parameters ->
          if (parameters.isNotEmpty()) {
            val navigationProcessName = navigationData.navigationProcessName
            val requireSmartMode = navigationData.requireSmartMode

            // The closure receives the context, the saga and the parameters. Whether it runs at
            // once depends on this call and on requireSmartMode.
            runOrShowDialogIfIndexingIfNeeded(
              navigationProcessName,
              requireSmartMode,
              NavigationActionsNavigationActionsClosure2x1(
                ctx,
                cancellableSaga,
                parameters
              )
            )
          }
          else {
            // Without an editor, no notification is shown and the action ends quietly.
            editorEntity?.let { showNavigationErrorNotification(it) }
          }
        }
      }
    ),
    Action(
      id = NavigationActionId.NavigateInNewWindow.id,
      context = setOf(NavigationDataKeys.navigationData),
      presentation = navigateInNewWindowPresentation,
      presenter = navigationActionPresenter,
      invoke = sagaAction { ctx ->
        val editorEntity = ctx.getEditorEntity()
        val cancellableSaga = editorEntity?.takeIfExists()?.let { registerAsEditorCancellableSaga(it) }
        val navigationData = ctx.get(NavigationDataKeys.navigationData)!!

        navigationData.f(ctx).let { parameters ->
          if (parameters.isNotEmpty()) {
            // The window entity comes from a change that receives the saga. It is then passed to
            // withEntities along with the navigation data and parameters.
            val windowEntity = change(NavigationActionsNavigationActionsWindowClosure3x1(cancellableSaga))

            withEntities(windowEntity, body = NavigationActionsNavigationActionsClosure3x1(navigationData, windowEntity, parameters))
          }
          else {
            editorEntity?.let { showNavigationErrorNotification(it) }
          }
        }
      }
    ),
  )
}

/**
 * Runs the notification change inside withEntities, scoped to the given editor entity.
 */
private suspend fun showNavigationErrorNotification(editorEntity: EditorEntity) {
  withEntities(editorEntity) {
    change(NavigationActionsShowNavigationErrorNotificationClosure2x1(editorEntity))
  }
}
