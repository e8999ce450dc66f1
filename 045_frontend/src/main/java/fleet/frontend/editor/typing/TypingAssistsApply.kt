package fleet.frontend.editor.typing

import andel.editor.Editor
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.defaultGroupKey
import andel.editor.runForEachCaret
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.DbContext
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.language.LanguageIdDocumentMetaKey
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * The assists that [lookup] takes from the entities of the editor's language, highest priority
 * first, those of one priority in the order they were registered; null when the language registered
 * none (then the legacy handlers apply).
 */
fun lookupTypingAssists(editor: Editor, lookup: (TypingAssistsEntity) -> List<TypingAssist>): List<TypingAssist>? {
  if (!DbContext.isBound()) return null
  val languageId = (editor.document as? andel.editor.MutableDocument)?.meta?.get(LanguageIdDocumentMetaKey) ?: return null
  val entities = TypingAssistsEntity.all().filter { it.language == GeneralizedLanguageId(languageId) }
  if (entities.isEmpty()) return null
  return entities.flatMap(lookup).sortedWith(TypingAssistsLookupTypingAssistsInlinedSortedByClosure().reversed())
}

fun MutableEditor.lookupTypingAssists(lookup: (TypingAssistsEntity) -> List<TypingAssist>): List<TypingAssist>? =
  lookupTypingAssists(this, lookup)

/** Whether [assist] applies at the current caret: its selection filter and its setting conditions hold. */
private fun TransientEditor.accepts(assist: TypingAssist): Boolean {
  if (!assist.selectionType.accepts(currentCaret.position.hasSelection())) return false
  if (assist.conditions.isEmpty()) return true
  val settings = document.typingSettings
  val path = document.fileAddress
  return assist.conditions.all { settings.lookupKey(it.settingName, path) in it.possibleValues }
}

/** Runs [assist] at the current caret when it applies; one that does not apply lets the next one run. */
suspend fun TransientEditor.tryTypingAssist(assist: TypingAssist, argument: TypingAssistArgument): TypingAssistPropagationResult =
  if (accepts(assist)) assist.handler(this, argument) else TypingAssistPropagationResult.Continue

/** Starts [block] on [editor] and runs it up to its first suspension; assist handlers seldom suspend. */
private fun runNow(editor: TransientEditor, block: suspend (TransientEditor) -> Unit) {
  block.startCoroutine(editor, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
}

/**
 * Runs [typingAssists] in order at each caret, as one edit command: an assist that stops ends the
 * chain for that caret; the last secondary handler returned then runs at that caret.
 */
fun applyTypingAssists(
  editor: MutableEditor,
  typingAssists: List<TypingAssist>,
  argument: TypingAssistArgument,
  undoGroupKey: UndoGroupKey? = null,
) {
  editor.command(EditorCommandType.EDIT, undoGroupKey ?: defaultGroupKey(EditorCommandType.EDIT)) {
    editor.runForEachCaret {
      val secondaryHandler = AtomicReference<(suspend TransientEditor.(TypingAssistArgument) -> Unit)?>(null)
      runNow(this, TypingAssistsApplyTypingAssistsClosure1x1(typingAssists, argument, secondaryHandler))
      secondaryHandler.get()?.let { runNow(this, TypingAssistsApplyTypingAssistsClosure2x1(it, argument)) }
    }
  }
}

@JvmName("applyTypingAssistsOf")
fun MutableEditor.applyTypingAssists(
  typingAssists: List<TypingAssist>,
  argument: TypingAssistArgument,
  undoGroupKey: UndoGroupKey? = null,
) = applyTypingAssists(this, typingAssists, argument, undoGroupKey)
