/*
 * Function object that, run in a change scope, shows a notification on the given editor saying the
 * file is empty.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.showEditorNotification
import kotlin.time.Duration

internal class ExplainSelectedCodeFindErrorsActionRunClosure1x2(private val editor: EditorEntity): (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.showEditorNotification(
      editor = editor,
      Duration.ZERO,
      null,
      text = "File is empty. No errors to fix.",
    )
  }

}
