/*
 * Outcome of finishing a snippet, either success or failure.
 */
package fleet.frontend.code.snippets

enum class SnippetFinishResult {
  SUCCESS, FAILURE
}
