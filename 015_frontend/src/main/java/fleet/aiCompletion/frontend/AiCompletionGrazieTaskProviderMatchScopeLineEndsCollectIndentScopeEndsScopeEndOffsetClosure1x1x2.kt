/*
 * Predicate reporting whether the given text line is empty, decided entirely by isEmpty().
 */
package fleet.aiCompletion.frontend

import andel.text.TextLine

internal object AiCompletionGrazieTaskProviderMatchScopeLineEndsCollectIndentScopeEndsScopeEndOffsetClosure1x1x2 : (TextLine) -> Boolean {
  override fun invoke(line: TextLine): Boolean {
    return line.isEmpty()
  }
}
