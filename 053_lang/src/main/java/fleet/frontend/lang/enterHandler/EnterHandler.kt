package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

/**
 * Hooks that run before and after Enter is processed in the editor.
 */
interface EnterHandler {
  /**
   * Runs before Enter is applied, so the handler can inspect the document as it was.
   */
  suspend fun TransientEditor.preprocessEnter()
  suspend fun TransientEditor.postProcessEnter()
}
