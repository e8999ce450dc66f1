/*
 * When the editor allows a rename, resets the preview for the editor's owning tab, then starts a
 * rename session with the captured flags, leaf text and range.
 */
package fleet.frontend.code.rename

import andel.CapturedTextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.resetPreviewForTab

internal class SymbolRenameStartRenameIfAvailableClosure2x1(
  private val editor: EditorEntity,
  private val invokeOnUsages: Boolean,
  private val autoRenameOnTypingMode: Boolean,
  private val isDependentRename: Boolean,
  private val initialLeafText: CharSequence,
  private val initialLeafRange: CapturedTextRange
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // If a rename cannot be started, the change scope is left untouched.
    if (editor.renameCanBeStarted()) {
      // The reset is skipped when the editor has no layout or owner tab, and it happens before the
      // session starts.
      editor.layout
        ?.ownerTab()
        ?.let { owner -> change.resetPreviewForTab(owner as TabEntity) }

      // The editor and all five captured values are forwarded unchanged.
      change.startRenameSession(
        editor = editor,
        invokeOnUsages = invokeOnUsages,
        autoRenameOnTypingMode = autoRenameOnTypingMode,
        isDependentRename = isDependentRename,
        initialLeafText = initialLeafText,
        initialLeafRange = initialLeafRange
      )
    }
  }
}
