package fleet.workspace.lsp

import org.eclipse.lsp4j.CompletionItem

// Orders completion items with the preselected ones first; the sort is stable, so the server's order stays otherwise.
internal class LspCompletionApiGetCompletionItemsInvokeSuspendInlinedSortedByDescendingClosure4x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues((b as CompletionItem).preselect == true, (a as CompletionItem).preselect == true)
}
