/*
 * Suspend function object that ignores its CoroutineScope and runs highlightValidationErrors on
 * the stored editor and markup.
 */
package fleet.reporting.fus.ui

import fleet.common.document.EditorEntity

import kotlinx.coroutines.CoroutineScope

internal class FusEventMonitorLaunchFusDocumentUpdateWorkerClosure2x1(
  private val editor: EditorEntity,
  private val markup: FusValidationMarkup,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    highlightValidationErrors(editor, markup)
  }
}
