/*
 * Suspending click handler that runs one popup action's before-run check and starts the
 * configuration only if the check passes.
 */
package fleet.frontend.run.api.view

import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import kotlinx.coroutines.CoroutineScope

internal class RunGutterWidgetViewRenderRunGutterButtonUiPopupElementsClosure5x1x1(
  private val popupElement: RunGutterElement,
  private val clickedPopupElements: ClickedPopupElements,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean {
    // The casts require an Action element and a Single click; a failed check returns false.
    if (!(popupElement as RunGutterElement.Action).beforeRunConfigNode(popupElement.runConfigEntity)) return false
    return runConfigNode(popupElement.runConfigEntity,
                         (clickedPopupElements as ClickedPopupElements.Single).withDebug,
                         RunOrigin.GUTTER)
  }
}
