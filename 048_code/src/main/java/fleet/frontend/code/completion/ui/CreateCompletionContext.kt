package fleet.frontend.code.completion.ui

import fleet.protocol.code.completion.CompletionItem
import kotlinx.coroutines.CoroutineScope

/**
 * The insertion context that fits the kind of [item].
 */
fun createCompletionContext(item: CompletionItem, completionChar: Char, scope: CoroutineScope): CompletionItemInsertionContext =
  when (item) {
    is CompletionItem.Basic -> CompletionItemInsertionContext.AsBasic(item, scope, completionChar)
    is CompletionItem.DeclarativeInsert -> CompletionItemInsertionContext.AsDeclarativeInsert(item, scope, completionChar)
    is CompletionItem.Snippet -> CompletionItemInsertionContext.AsSnippet(item, scope, completionChar)
  }
