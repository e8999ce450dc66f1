/*
 * Schedules a parameter-info popup when exactly one '(' is typed into a document with a known
 * language. A saga in the code plugin's scope waits for the configured auto-popup delay and then
 * calls performShowParameterInfo. Separately, a CancelJobOnCaretMoveEntity is created that links
 * that job to the editor, its document and an anchor at the caret.
 */
package fleet.frontend.code.parameter

import andel.operation.Sticky

import fleet.common.document.createAnchor
import fleet.common.document.getLanguageId
import fleet.frontend.code.CodePlugin
import fleet.frontend.code.completion.autoPopupDelay
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.CancelJobOnCaretMoveEntity
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga

import kotlinx.coroutines.delay

/**
 * Shows parameter info after the auto-popup delay when '(' is typed in a document with a known language.
 */
interface ShowParameterInfoTypingHook: EditorTypingHook {
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
    // Typed text of any other length matches no branch, so multi-character input schedules
    // nothing.
    when (argumentsProvider.typedText.length) {
      1 -> {
        when (argumentsProvider.typedText[0]) {
          '(' -> {
            val languageId = getLanguageId(argumentsProvider.editor.document)
            // Without a language id, neither the saga nor the cancel entity is created.
            if (languageId == null) return

            val codePlugin = findPluginScope(CodePlugin)
            val paramInfoJob = codePlugin.saga {
              // The delay setting is queried for this document inside the saga, just before
              // waiting.
              val popupDelay = querySettingsKey(autoPopupDelay, argumentsProvider.editor.document)

              delay(popupDelay)

              performShowParameterInfo(argumentsProvider.editor, true)
            }
            codePlugin.changeAsync {
              new(CancelJobOnCaretMoveEntity::class) {
                editor = argumentsProvider.editor
                document = argumentsProvider.editor.document
                // The anchor records the primary caret offset at typing time, with left
                // stickiness.
                initialOffsetAnchor = this@changeAsync.createAnchor(
                  document = argumentsProvider.editor.document,
                  offset = getMultiCaret(argumentsProvider.editor).primaryCaret.position.offset,
                  direction = Sticky.LEFT
                )
                // Storing the job handle is what lets this entity cancel the pending popup.
                cancellableJob = paramInfoJob
                // Tags the entity with ParameterInfoEntity as its source.
                sourceId = ParameterInfoEntity::class
              }
            }
          }
          else -> Unit
        }
      }
    }
  }
}
