/*
 * Dispose result with nothing to release; dispose() does nothing.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.DisposableEffectResult

class AiChatInputRenderCodeSnippetEditorInvokeInlinedOnDisposeClosure1x1 : DisposableEffectResult {
  override fun dispose() {}
}
