package fleet.frontend.editor.actions

import andel.editor.TransientEditor
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.requireChangeScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel
import fleet.common.document.EditorEntity
import fleet.frontend.actions.EditorPresenterScope
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.LinesLayoutEntity
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.searchSession
import fleet.frontend.editor.softWrapEnabled
import fleet.frontend.editor.typing.BackspaceHandler
import fleet.frontend.editor.typing.DefaultTypingHandler
import fleet.frontend.editor.typing.TypingAssist
import fleet.frontend.editor.typing.TypingAssistsEntity
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.ui.editor.EditorSearchPanelSearchTextInputSearchTextInputClosure1x2
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

private const val HANDLER_TIMEOUT_MS = 100L

private val typingLogger = KLoggers.logger(TypingHandler::class)

/** The language's assists for typed characters. */
internal val languageTypingAssistsLookup: (TypingAssistsEntity) -> List<TypingAssist> = { it.onChar }

/** The language's assists for deleting forward. */
internal val deleteForwardTypingAssistsLookup: (TypingAssistsEntity) -> List<TypingAssist> = { it.onDelete }

/** The language's assists for deleting backward. */
internal val deleteBackwardTypingAssistsLookup: (TypingAssistsEntity) -> List<TypingAssist> = { it.onBackspace }

/**
 * Types the typed text into a writable editor, one character at a time; then, in the same edit, runs the
 * typing hooks of the editor's entity in ascending priority order, if something was actually typed.
 */
@Suppress("UNUSED_PARAMETER")
internal fun typingEditorHandler(typedText: Requirement<String>,
                                 editorModel: Requirement<EditorModel>,
                                 editorEntity: Requirement<EditorEntity?>,
                                 pluginScope: PluginScope): EditorPresenterScope.() -> Unit = {
  if (!editor.writable) {
    hidden = true
  }
  else {
    val text = typedText.value
    val editorEntity = editorEntity.value
    editorCallback {
      mutate {
        // Ctrl+F (runTextSearch) gives the editor's focus place to the search panel, whose Find field takes the focus a
        // frame or more later: text typed in between goes into that field, as the field's own change takes it.
        val session = editorEntity?.searchSession?.takeIf { editorEntity.layout?.editorLayoutFocusPlace == EditorLayoutFocusPlace.SearchPanel }
        if (session != null) return@mutate requireChangeScope {
          EditorSearchPanelSearchTextInputSearchTextInputClosure1x2(session, mutableStateOf(TextSearchEditor(editorEntity, true)))(this, session.findInputData.typeIn(text))
        }
        if (type(text).any { it == TypingResult.Typed } && editorEntity != null) {
          val event = TypingHookArgumentsProviderImpl(text = text, editor = editorEntity)
          EditorTypingHookEntity.all().sortedBy { it.priority }.forEach { it.hook.onTyping(event) }
        }
      }
    }
  }
}

/**
 * Runs the chained typing handler at the current caret. A handler that takes longer than the time
 * limit is given up on and the character is typed plainly instead.
 */
internal fun TransientEditor.typingEachCaret(typingHandler: TypingHandler, char: Char, applicableHandlers: List<TypingHandler>) {
  val editor = this
  val handled = runBlocking {
    withTimeoutOrNull(HANDLER_TIMEOUT_MS) {
      with(typingHandler) { editor.handleTyping(editor.currentCaret, char) }
    }
  }
  if (handled == null) {
    typingLogger.warn { "Typing handlers $applicableHandlers took longer than $HANDLER_TIMEOUT_MS ms; typing '$char' plainly" }
    runBlocking { with(DefaultTypingHandler.withOriginalHandler(null)) { editor.handleTyping(editor.currentCaret, char) } }
  }
}

/** Runs the chained delete handler at the current caret in [deleteDirection]. */
internal fun TransientEditor.deleteEachCaret(deleteDirection: DeleteDirection, handler: BackspaceHandler) {
  val editor = this
  runBlocking {
    with(handler) {
      when (deleteDirection) {
        DeleteDirection.FORWARD -> editor.handleForward(editor.currentCaret)
        DeleteDirection.BACKWARD -> editor.handleBackward(editor.currentCaret)
      }
    }
  }
}

/** Flips soft wraps of one editor; the editor keeps its own choice from then on. */
internal fun toggleSoftWrapIntent(editorEntity: Requirement<EditorEntity>, pluginScope: PluginScope): IntentPresenterScope.() -> Unit = {
  val editorEntity = editorEntity.value
  intentCallback(pluginScope) {
    val enabled = !editorEntity.softWrapEnabled()
    val linesLayout = entity(LinesLayoutEntity.EditorAttr, editorEntity)
    if (linesLayout != null) {
      set(linesLayout, LinesLayoutEntity.SoftWrapEnabledAttr, enabled)
    }
    else {
      new(LinesLayoutEntity) {
        it[LinesLayoutEntity.EditorAttr] = editorEntity
        it[LinesLayoutEntity.SoftWrapEnabledAttr] = enabled
      }
    }
  }
}
