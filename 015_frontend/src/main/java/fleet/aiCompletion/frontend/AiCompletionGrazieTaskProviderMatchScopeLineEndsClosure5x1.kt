/*
 * Steps from a text line back to its predecessor; prev() may return null.
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsClosure5x1 : (TextLine) -> TextLine? {
  override fun invoke(it: TextLine): TextLine? {
    return it.prev()
  }
}
