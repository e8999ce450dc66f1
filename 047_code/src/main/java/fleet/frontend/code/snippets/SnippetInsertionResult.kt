/*
 * Outcomes of inserting a snippet; only Done carries the created entity, the others are
 * singletons.
 */
package fleet.frontend.code.snippets

sealed class SnippetInsertionResult {
  data class Done(val entity: SnippetComponentEntity) : SnippetInsertionResult()
  object DoneNoSnippet : SnippetInsertionResult()
  object Error : SnippetInsertionResult()
  object AlreadyPresent : SnippetInsertionResult()
}
