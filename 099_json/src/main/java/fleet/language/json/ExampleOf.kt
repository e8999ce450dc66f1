/*
 * Builds the placeholder JSON values offered as completion items, one for each kind of JSON value.
 * Every item gets the same prefix length. Strings, arrays and objects are snippets whose ${1}
 * marks the first stop for the caret and whose ${0} marks where it ends. The dollar signs are
 * escaped so that Kotlin leaves them as they are.
 */
package fleet.language.json

import fleet.protocol.code.completion.CompletionItem

internal object ExampleOf {

  fun numberLiteral(prefixLength: Int): CompletionItem.Basic =
    primitive(prefixLength, "number", "0")

  fun trueLiteral(prefixLength: Int): CompletionItem.Basic =
    primitive(prefixLength, "bool", "true")

  fun falseLiteral(prefixLength: Int): CompletionItem.Basic =
    primitive(prefixLength, "bool", "false")

  fun nullLiteral(prefixLength: Int): CompletionItem.Basic =
    primitive(prefixLength, "null", "null")

  fun stringLiteral(prefixLength: Int): CompletionItem.Snippet =
    snippet(prefixLength, "string") { append("\"\${1}\"\${0}") }

  fun arrayLiteral(prefixLength: Int): CompletionItem.Snippet =
    snippet(prefixLength, "array") {
      // The array stop sits on its own indented line, between brackets that are each on their own
      // line.
      appendLine("[")
      indent { appendLine("\${1}") }
      append("]\${0}")
    }

  fun objectLiteral(prefixLength: Int): CompletionItem.Snippet =
    snippet(prefixLength, "object") {
      appendLine("{")
      indent { appendLine("\${1}") }
      append("}\${0}")
    }

  fun all(prefixLength: Int): List<CompletionItem> =
    listOf(
      nullLiteral(prefixLength),
      numberLiteral(prefixLength),
      trueLiteral(prefixLength),
      falseLiteral(prefixLength),
      stringLiteral(prefixLength),
      arrayLiteral(prefixLength),
      objectLiteral(prefixLength),
    )
}
