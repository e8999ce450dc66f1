/*
 * Predicate telling whether a text line is empty, as isEmpty() reports.
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsClosure2x2 : (TextLine) -> Boolean {
  override fun invoke(it: TextLine): Boolean {
    return it.isEmpty()
  }
}
