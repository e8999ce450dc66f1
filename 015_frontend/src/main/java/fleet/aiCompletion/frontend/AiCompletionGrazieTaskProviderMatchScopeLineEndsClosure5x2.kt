/*
 * Predicate that is true only when the given text line is empty.
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsClosure5x2 : (TextLine) -> Boolean {
  override fun invoke(it: TextLine): Boolean {
    return it.isEmpty()
  }
}
