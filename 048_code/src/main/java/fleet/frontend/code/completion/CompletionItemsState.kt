/*
 * Declares three states for completion items: Sending, InitialBatchReceived and Finished.
 */
package fleet.frontend.code.completion

enum class CompletionItemsState {
  Sending, InitialBatchReceived, Finished
}
