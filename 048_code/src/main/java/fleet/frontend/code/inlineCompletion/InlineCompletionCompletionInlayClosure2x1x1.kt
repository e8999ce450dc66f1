/*
 * Reports on each call whether completion highlighting is enabled in settings.
 */
package fleet.frontend.code.inlineCompletion

internal object InlineCompletionCompletionInlayClosure2x1x1: Function0<Boolean> {
  override fun invoke(): Boolean {
    return CompletionHighlightingSettings.isHighlightingEnabled()
  }
}
