/*
 * Builds regex patterns that locate Java method, type and field declarations for a given name,
 * which is inserted into each pattern as-is.
 */
package fleet.plugins.java.ai

import fleet.ai.frontend.api.GrammaticRegExpProducer

class JavaGrammaticRegExpProducer : GrammaticRegExpProducer {
  override fun produceFunctionExpressions(nameOfObject: String): List<String> {
    return listOf(
      "(public|private|protected|static|final|abstract|synchronized)(\\s*<.*>\\s*|\\s+)([^\\s]+(\\s*<.*>)?)\\s+$nameOfObject\\s*\\([^)]*\\)",
      "(public|private|protected)\\s+$nameOfObject\\s*\\("
    )
  }

  override fun produceClassExpressions(nameOfObject: String): List<String> {
    return listOf("\\b(enum|class|interface)\\s+$nameOfObject\\s*(<.*>\\s*)?\\b")
  }

  override fun produceFieldExpressions(nameOfObject: String): List<String> {
    // Needs one non-space token before the name, e.g. "int count" for count.
    return listOf("(^|\\s)\\S+\\s+$nameOfObject\\b")
  }
}
