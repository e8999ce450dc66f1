package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.exists

import fleet.kernel.change

/** Ends [snippet] with [result]: whoever waits for it learns how it ended, and its markup goes away. */
internal suspend fun finishSnippet(snippet: SnippetComponentEntity, result: SnippetFinishResult) {
  change {
    if (snippet.exists()) {
      snippet.finishResult.complete(result)
      delete(snippet)
    }
  }
}
