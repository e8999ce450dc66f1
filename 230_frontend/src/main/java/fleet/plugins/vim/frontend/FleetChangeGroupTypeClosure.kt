/*
 * Wraps one typed key as an editor callback: it feeds the character to type() under the Vim undo
 * group key, then runs typing hooks for editors that have an entity.
 */
package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.byEntityType
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.injector
import fleet.common.document.EditorEntity
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingHookArgumentsProviderImpl
import fleet.frontend.editor.actions.TypingResult
import fleet.frontend.editor.actions.priority
import fleet.frontend.editor.actions.type

internal class FleetChangeGroupTypeClosure(private val key: Char, private val editorEntity: EditorEntity?): (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    val char = key.toString()
    // Smart handlers run only when there is an editor entity and no key mapping is executing.
    val smartHandlers = editorEntity != null && !KeyHandler.getInstance().keyHandlerState.mappingState.isExecutingMap
    val typingResult = type(
      editor,
      char,
      smartHandlers,
      injector.fleet().undo.undoGroupKey
    )

    if (editorEntity != null) {
      if (typingResult.any { it == TypingResult.Typed }) {
        val hookArgProvider = TypingHookArgumentsProviderImpl(char, editorEntity)
        // Hooks run only when some result is Typed, in ascending priority order.
        byEntityType(EditorTypingHook::class)
          .sortedBy { it.priority }
          .forEach {
            it.onTyping(hookArgProvider)
          }
      }
    }
  }
}
