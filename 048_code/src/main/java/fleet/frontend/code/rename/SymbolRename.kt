package fleet.frontend.code.rename

import andel.CapturedTextRange
import andel.text.TextRange
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.common.document.createSharedRangeMarker
import fleet.common.document.timestamp
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.editor.multiCaretOrNull
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.util.UID

import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger

/** Mark of a session whose main input fold is not made yet (fold ids start at 1). */
private const val NO_RENAME_FOLD_ID: Long = -1L

/**
 * The editor's Rename (F2): a smart-mode action, which starts an inline rename of the identifier at the caret, and
 * without Smart Mode says that it is not available; it answers in the editor before the window's Rename Workspace.
 */
fun ContributionScope.renameActions() {
  actions(smartModeAction(
    identifier = ActionId("editor/rename"),
    perform = SymbolRenameStartRenameSessionActionClosure,
    defaultPresentation = ActionPresentation("Rename"),
    presenter = SymbolRenameStartRenameSessionActionClosure2,
    requirements = setOf(FleetDataKeys.editorEntity),
    aliases = setOf(CommonTrigger.Rename)))
}

/**
 * A rename may start in an existing, writable editor that no rename session holds yet.
 */
fun EditorEntity?.renameCanBeStarted(): Boolean {
  val editor = this ?: return false
  if (!editor.exists() || !editor.document.writable) return false
  return entities(RenameNewSessionEntity.initialEditorAttr, editor).isEmpty()
}

/**
 * The identifier around the primary caret: the run of identifier characters that touches the
 * caret on either side; an empty range at the caret when there is none.
 */
internal fun renameLeafRangeAtCaret(editor: EditorEntity): TextRange? {
  val caret = editor.multiCaretOrNull?.primaryCaret ?: return null
  return renameIdentifierRangeAround(editor.document.text.charSequence(), caret.offset)
}

/** The run of identifier characters in [chars] that touches [offset] on either side. */
fun renameIdentifierRangeAround(chars: CharSequence, offset: Long): TextRange {
  var start = offset.coerceIn(0L, chars.length.toLong()).toInt()
  var end = start
  while (start > 0 && Character.isJavaIdentifierPart(chars[start - 1])) start--
  while (end < chars.length && Character.isJavaIdentifierPart(chars[end])) end++
  return TextRange(start.toLong(), end.toLong())
}

/**
 * Starts an inline rename of the identifier at the primary caret when [renameCanBeStarted] allows
 * it. [triggerOverload] asks to rename from a usage as well, [fromDirect] marks a rename started by
 * typing (auto-rename mode, where an empty identifier is allowed). [focusInput] is kept for the
 * callers; the input takes focus when the session shows it.
 */
suspend fun EditorEntity.startRenameIfAvailable(
  focusInput: Boolean = false,
  triggerOverload: Boolean = false,
  fromDirect: Boolean = false,
) {
  val editor = this
  if (!editor.renameCanBeStarted()) return
  val range = renameLeafRangeAtCaret(editor) ?: return
  if (range.start == range.end && !fromDirect) return
  val document = editor.document
  val text = document.text.charSequence().subSequence(range.start.toInt(), range.end.toInt()).toString()
  val captured = CapturedTextRange(document.timestamp, range)
  change(SymbolRenameStartRenameIfAvailableClosure2x1(
    editor = editor,
    invokeOnUsages = triggerOverload,
    autoRenameOnTypingMode = fromDirect,
    isDependentRename = false,
    initialLeafText = text,
    initialLeafRange = captured,
  ))
}

/**
 * Makes the rename session of [editor]: a shared session entity in state INITIAL that keeps the
 * identifier's range with a shared range marker. Returns null when the document changed since the
 * range was taken, since the range would no longer cover the identifier.
 */
fun ChangeScope.startRenameSession(
  editor: EditorEntity,
  invokeOnUsages: Boolean,
  autoRenameOnTypingMode: Boolean,
  isDependentRename: Boolean,
  initialLeafText: CharSequence,
  initialLeafRange: CapturedTextRange,
): RenameNewSessionEntity? {
  val document = editor.document
  if (document.timestamp != initialLeafRange.base) return null
  val user = currentUser()
  return shared {
    val marker = createSharedRangeMarker(document, initialLeafRange.range)
    new(RenameNewSessionEntity) {
      it[RenameNewSessionEntity.SessionIdAttr] = UID.random()
      it[RenameNewSessionEntity.InitiatorAttr] = user
      it[RenameNewSessionEntity.MainFoldIdAttr] = NO_RENAME_FOLD_ID
      it[RenameNewSessionEntity.stateAttr] = RenameSessionState.INITIAL
      it[RenameNewSessionEntity.initialEditorAttr] = editor
      it[RenameNewSessionEntity.InitialLeafTextAttr] = initialLeafText.toString()
      it[RenameNewSessionEntity.InvokeOnUsagesAttr] = invokeOnUsages
      it[RenameNewSessionEntity.AutoRenameOnTypingModeAttr] = autoRenameOnTypingMode
      it[RenameNewSessionEntity.AllowTargetSelectionAttr] = !autoRenameOnTypingMode
      it[RenameNewSessionEntity.IsDependentRenameAttr] = isDependentRename
      it[RenameNewSessionEntity.LeafRangeMarkerAttr] = marker
    }
  }
}
