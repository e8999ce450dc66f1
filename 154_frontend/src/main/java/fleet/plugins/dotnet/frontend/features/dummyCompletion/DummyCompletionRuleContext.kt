/*
 * Gathers a rule's candidates, both as loose items and as providers, and merges them into one
 * provider.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class DummyCompletionRuleContext(
  val completionPosition: SyntaxNode,
  val scope: SyntaxNode
) {
  private val items: MutableList<DummyCompletionItem> = mutableListOf()
  private val providers: MutableList<DummyCompletionProvider> = mutableListOf()

  /**
   * A null node adds nothing; otherwise its text becomes an item.
   */
  fun add(id: SyntaxNode?) {
    if (id != null) {
      add(id.text.toString())
    }
  }

  fun add(text: String): Boolean {
    return add(DummyCompletionItem(text))
  }
  fun add(item: DummyCompletionItem): Boolean {
    return items.add(item)
  }
  fun add(provider: DummyCompletionProvider): Boolean {
    return providers.add(provider)
  }

  /**
   * Null when nothing was added; a single provider is returned unwrapped. Several providers get a
   * composite, and loose items go last as a list provider.
   */
  internal val resultProvider: DummyCompletionProvider?
    get() {
      if (items.isEmpty()) {
        if (providers.isEmpty()) return null
        return if (providers.size > 1) CompositeCompletionProvider(providers) else providers[0]
      }
      if (providers.isEmpty()) return ListCompletionItemProvider(items)
      return CompositeCompletionProvider(providers + ListCompletionItemProvider(items))
    }
}

private class ListCompletionItemProvider(
  override val allItems: List<DummyCompletionItem>
) : DummyCompletionProvider
