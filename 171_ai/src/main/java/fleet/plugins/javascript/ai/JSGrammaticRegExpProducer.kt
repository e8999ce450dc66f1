package fleet.plugins.javascript.ai

import fleet.ai.frontend.api.GrammaticRegExpProducer

class JSGrammaticRegExpProducer : GrammaticRegExpProducer {
  /**
   * nameOfObject is inserted into each pattern as raw regex text. The patterns match a function
   * declaration, a function or arrow function assigned to a variable or property, and a method of a
   * class or object literal.
   */
  override fun produceFunctionExpressions(nameOfObject: String): List<String> {
    return listOf(
      "\\bfunction\\s*\\*?\\s+$nameOfObject\\s*(<.*>\\s*)?\\(",
      "\\b$nameOfObject\\s*[:=]\\s*(async\\s+)?(function\\b|\\([^)]*\\)\\s*(:[^=]*)?=>|[A-Za-z_$][\\w$]*\\s*=>)",
      "(^|\\s)(static\\s+|async\\s+|get\\s+|set\\s+|public\\s+|private\\s+|protected\\s+)*\\*?$nameOfObject\\s*(<.*>\\s*)?\\([^)]*\\)\\s*(:[^{]*)?\\{"
    )
  }

  override fun produceClassExpressions(nameOfObject: String): List<String> {
    // TypeScript interfaces, type aliases and enums count as classes too.
    return listOf("\\b(class|interface|enum|type)\\s+$nameOfObject\\b")
  }

  override fun produceFieldExpressions(nameOfObject: String): List<String> {
    // Variables, and class fields declared with a type or an initializer.
    return listOf(
      "\\b(var|let|const)\\s+$nameOfObject\\b",
      "(^|\\s)(static\\s+|readonly\\s+|public\\s+|private\\s+|protected\\s+)*#?$nameOfObject\\s*[?!]?\\s*[:=]"
    )
  }
}
