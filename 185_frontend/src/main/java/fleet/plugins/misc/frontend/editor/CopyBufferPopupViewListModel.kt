package fleet.plugins.misc.frontend.editor

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.clipboard.copyBufferLines
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.plugins.PluginScope
import elnovia.ReadScope
import elnovia.model.Requirement
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.defaultListCell
import elnovia.windowManagement.api.WindowManager

/**
 * The row of one history [line] in the paste history popup: keyed by its text, which speed search also matches, and
 * drawn by [CopyBufferPopupViewPasteHistoryPopupListModelClosure3].
 */
internal fun pasteHistoryListModelFunction(scope: ReadScope, line: String): ListItem<String> =
  ListItem(key = CopyBufferPopupViewPasteHistoryPopupListModelClosure(scope, line),
           item = line,
           textToMatch = line) { opts ->
    CopyBufferPopupViewPasteHistoryPopupListModelClosure3(this, line, opts)
  }

/** The key of the row an empty history shows; no history line can have it. */
private object PasteHistoryEmptyKey

/** The one row of an empty paste history: it says so and cannot be chosen. */
internal fun pasteHistoryListModelEmpty(): ListItem<String> =
  ListItem(key = PasteHistoryEmptyKey, item = "", selectable = false) { opts ->
    defaultListCell("Nothing to paste", opts = opts)
  }

/**
 * What Paste from History does: opens the paste history popup at the primary caret of [editor] with the entries of the
 * copy buffer, the copies and cuts made in editors, newest first; none made gives an empty history. [windowManager] is
 * not read here: the popup puts the chosen entries on the window manager's clipboard as it pastes them.
 */
internal fun IntentPresenterScope.pasteFromHistoryIntent(editor: Requirement<EditorEntity>,
                                                         windowManager: Requirement<WindowManager>,
                                                         pluginScope: PluginScope) {
  val editorEntity = getValue(editor)
  intentCallback(pluginScope) {
    showCopyBufferPopup(editorEntity, editorEntity.getMultiCaret().primaryCaret.position.offset, copyBufferLines())
  }
}
