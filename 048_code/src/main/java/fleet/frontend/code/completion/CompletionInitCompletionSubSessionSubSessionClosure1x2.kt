/*
 * Popup filter for one completion session that accepts any parameter-info popup, plus the
 * session's own entity and documentation popups belonging to that session.
 */
package fleet.frontend.code.completion

import fleet.frontend.code.parameter.ParameterInfoEntity
import fleet.frontend.editor.components.EditorPopupEntity

internal class CompletionInitCompletionSubSessionSubSessionClosure1x2(
  private val completionSession: CompletionSessionEntity
) : (EditorPopupEntity) -> Boolean {

  /**
   * Session membership is compared by eid, not object equality, and every other popup type yields
   * false.
   */
  override fun invoke(popupEntity: EditorPopupEntity): Boolean =
    popupEntity is ParameterInfoEntity
    || popupEntity is CompletionSessionEntity && popupEntity.eid == completionSession.eid
    || popupEntity is CompletionDocumentationPopup && popupEntity.completionSession.eid == completionSession.eid
}
