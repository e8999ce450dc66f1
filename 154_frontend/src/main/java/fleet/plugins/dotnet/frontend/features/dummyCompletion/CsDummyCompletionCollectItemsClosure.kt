/*
 * Yields an item's text by casting its item field to CharSequence; any other value throws.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

object CsDummyCompletionCollectItemsClosure : (DummyCompletionItem) -> CharSequence {
    override fun invoke(it: DummyCompletionItem): CharSequence {
        return it.item as CharSequence
    }
}
