/*
 * Holds one completion candidate's text, whose length sets the item's offsets.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

class DummyCompletionItem(
  val item: String
)
