package fleet.frontend.editor.typing

import andel.editor.TransientEditor
import java.util.concurrent.atomic.AtomicReference

/**
 * Tries each [TypingAssist] in turn with the given argument.
 * Contract with [TypingAssist]:
 * if result is [TypingAssistPropagationResult.Stop] then no other assist is called
 * if result is [TypingAssistPropagationResult.Continue] then the next assist is called
 * if result is [TypingAssistPropagationResult.SecondaryHandler] then its handler is stored in [secondaryHandler]
 *  and the next assist is called
 */
internal class TypingAssistsApplyTypingAssistsClosure1x1(
  private val filteredBySettings: List<TypingAssist>,
  private val argument: TypingAssistArgument,
  private val secondaryHandler: AtomicReference<(suspend TransientEditor.(TypingAssistArgument) -> Unit)?>,
) : suspend (TransientEditor) -> Unit {
  override suspend fun invoke(editor: TransientEditor) {
    for (typingAssist in filteredBySettings) {
      // Assists run in list order, so the order of filteredBySettings decides which one can stop
      // the rest.
      when (val result = editor.tryTypingAssist(typingAssist, argument)) {
        is TypingAssistPropagationResult.SecondaryHandler -> {
          // A later SecondaryHandler overwrites an earlier one; only the last one returned before
          // Stop or the end of the list is kept.
          secondaryHandler.set(result.handler)
        }

        TypingAssistPropagationResult.Continue -> continue
        // Stop ends the loop at once, so no later assist runs and any stored secondary handler
        // stays as it was.
        TypingAssistPropagationResult.Stop -> return
      }
    }
  }
}
