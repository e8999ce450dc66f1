/*
 * Supplies the starting input data for the search field. It uses the find input stored on the
 * session when the session still exists, and otherwise creates new multi-line input data.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.ReadScope
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData

internal class EditorSearchPanelSearchTextInputSearchTextInputClosure1x1(
  private val session: TextSearchSessionEntity,
) : (ReadScope) -> TextInputData {

  override fun invoke(scope: ReadScope): TextInputData {
    // When the session has been removed, takeIfExists yields null, which leads to the fallback.
    return session.takeIfExists()?.findInputData ?: run {
      createTextInputData(mode = TextInputMode.MultiLine())
    }
  }
}
