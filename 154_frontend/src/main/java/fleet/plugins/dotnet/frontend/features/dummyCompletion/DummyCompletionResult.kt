/*
 * Holds the candidate items and the document span they replace; the empty result uses -1 for both
 * offsets.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

data class DummyCompletionResult(
  val items: List<DummyCompletionItem>,
  val replacementStartOffset: Long,
  val replacementEndOffset: Long
) {
  companion object {
    val empty: DummyCompletionResult =
      DummyCompletionResult(listOf(), replacementStartOffset = -1, replacementEndOffset = -1)
  }
}
