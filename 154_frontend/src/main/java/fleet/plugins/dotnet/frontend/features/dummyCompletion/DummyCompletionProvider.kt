/*
 * A source of completion candidates, exposed as one list.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

interface DummyCompletionProvider {
  val allItems: List<DummyCompletionItem>
}
