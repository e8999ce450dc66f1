/*
 * Combines providers, and allItems concatenates their items in list order, recomputed on every
 * read.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

internal class CompositeCompletionProvider(
  private val providers: List<DummyCompletionProvider>,
) : DummyCompletionProvider {
  override val allItems: List<DummyCompletionItem> get() = providers.flatMap { it.allItems }
}
