/*
 * Returns completion items for the placeholder at newIndex, from the resolve session when
 * possible, else from the snippet's stored choices.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.VariableInformation
import fleet.protocol.code.snippets.SnippetsApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class SideEffectsPerformCompletionSuggestionsFetchingCompletionItemsClosure4x1(
  private val variable: VariableInformation?, private val session: SnippetsApi.SnippetsResolveSession?,
  private val snippetEntity: SnippetComponentEntity, private val newIndex: Int,
) : suspend (CoroutineScope) -> List<CompletionItem.Basic>? {
  override suspend fun invoke(scope: CoroutineScope): List<CompletionItem.Basic>? = durable {
    // Only a smart-mode expression variable yields a request; otherwise request stays null.
    val request = variable?.takeIf { it.isSmartModeExpression }
      ?.let { createCompletionItemsRequest(newIndex, snippetEntity) }
    // A missing session or request falls back to the stored choices; no choice at newIndex returns
    // null.
    if (session == null || request == null) snippetEntity.choices[newIndex]?.toBasicCompletionItems()
    else session.getCompletionItems(request)
  }
}
