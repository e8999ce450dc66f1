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
internal class ShowParameterInfoTypingHook : EditorTypingHook {
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
    // Only a single typed '(' triggers the hook; pasted or multi-character input is ignored.
    if (argumentsProvider.typedText.length != 1 || argumentsProvider.typedText[0] != '(') return
    // Without a language id there is no provider to ask, so nothing is scheduled.
    getLanguageId(argumentsProvider.editor.document) ?: return

    val codePlugin = findPluginScope(CodePlugin)
    // The saga waits the configured auto-popup delay before showing, so quick typing can cancel it first.
    val paramInfoJob = codePlugin.saga {
      val popupDelay = querySettingsKey(autoPopupDelay, argumentsProvider.editor.document)
      delay(popupDelay)
      performShowParameterInfo(argumentsProvider.editor, true)
    }
    // The job is cancelled if the caret moves away from the typed position before the delay ends.
    codePlugin.changeAsync {
      new(CancelJobOnCaretMoveEntity::class) {
        editor = argumentsProvider.editor
        document = argumentsProvider.editor.document
        initialOffsetAnchor = this@changeAsync.createAnchor(
          document = argumentsProvider.editor.document,
          offset = getMultiCaret(argumentsProvider.editor).primaryCaret.position.offset,
          sticky = Sticky.LEFT
        )
        cancellableJob = paramInfoJob
        sourceId = ParameterInfoEntity::class
      }
    }
  }
}
