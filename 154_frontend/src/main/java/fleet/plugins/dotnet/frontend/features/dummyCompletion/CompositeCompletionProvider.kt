package fleet.plugins.dotnet.frontend.features.dummyCompletion

internal class CompositeCompletionProvider(
  private val providers: List<DummyCompletionProvider>,
) : DummyCompletionProvider {
  /**
   * Items keep provider order, then each provider's own order; no duplicates are removed.
   */
  override fun getAllItems(): List<DummyCompletionItem> = providers.flatMap { it.getAllItems() }
}
