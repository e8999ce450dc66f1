package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.multiCaretEntity
import fleet.frontend.editor.EditorComponentEntity
import kotlin.time.Duration

/**
 * Shows [text] as a notification popup of [editor], anchored at [caretOffset] of its document and
 * placed at [arrowHint] when one is given. The popup closes once the primary caret leaves the anchor.
 */
fun ChangeScope.showEditorNotification(editor: EditorEntity, caretOffset: Long, arrowHint: DpOffset?, text: String) {
  new(SimpleEditorNotificationEntity) {
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, caretOffset)
    it[EditorPopupEntity.pointAttr] = arrowHint
    it[SimpleEditorNotificationEntity.messageAttr] = text
  }
}

/**
 * The same notification for callers that name [offset] and [lifeTime]. The popup entity keeps no lifetime of its own:
 * the notification stays until the primary caret leaves its anchor, whatever [lifeTime] is.
 */
fun ChangeScope.showEditorNotification(editor: EditorEntity, offset: Long, text: String, lifeTime: Duration?) {
  showEditorNotification(editor, offset, null, text)
}

/** The same notification at the primary caret of [editor]; [lifeTime] as above. */
fun ChangeScope.showEditorNotification(editor: EditorEntity, lifeTime: Duration?, arrowHint: DpOffset?, text: String) {
  val carets = editor.multiCaretEntity
  val primary = carets.multiCaretData.caret(carets.primaryCaretId) ?: carets.multiCaretData.carets.first()
  showEditorNotification(editor, primary.offset, arrowHint, text)
}

/** The same notification for callers that name the shown text [message]; [lifeTime] as above. */
fun ChangeScope.showEditorNotification(editor: EditorEntity, caretOffset: Long, arrowHint: DpOffset?, message: String, lifeTime: Duration? = null) {
  showEditorNotification(editor, caretOffset, arrowHint, text = message)
}
