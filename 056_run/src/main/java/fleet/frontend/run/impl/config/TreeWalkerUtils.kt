/*
 * Helpers for reading a parsed JSON syntax tree of run configurations. parentRunConfig and
 * rootObject pick an ancestor at a fixed depth from the root. The other helpers read object
 * properties through property, which takes the first property whose key string matches, so with
 * duplicate keys the earliest one wins. When the node is not an object or the property is missing,
 * each helper returns null or an empty result.
 */
package fleet.frontend.run.impl.config

import andel.intervals.toReversedList

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.language.json.parser.JsonObjectProperty
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.jsonArrayItemsCursor
import fleet.language.json.parser.jsonObjectPropertiesCursorOrNull

// Ancestors are listed from the root down; the run config is the one at index 4.
val SyntaxNode.parentRunConfig: SyntaxNode?
  get() {
    // Yields null when the node has fewer than five ancestors.
    return ancestors(false).toReversedList().drop(4).firstOrNull()
  }

// Ancestors are listed from the root down; the root object is the one at index 1.
val SyntaxNode.rootObject: SyntaxNode?
  get() {
    return ancestors(false).toReversedList().getOrNull(1)
  }

val SyntaxNode.declaredRunConfigs: Sequence<SyntaxNode>
  get() {
    // A missing "configurations" property, or a value that is not an array, yields an empty
    // sequence.
    return property("configurations")?.valueNode?.let { configurations ->
      configurations.jsonArrayItemsCursor()
    } ?: emptySequence()
  }

val SyntaxNode.declaredRunConfigNames: Sequence<String>
  get() {
    // Configurations whose name is missing, is not a string or is blank are skipped.
    return declaredRunConfigs.mapNotNull { configuration ->
      configuration.property("name")?.valueNode?.let { node -> node.asJsonString()?.takeIf(String::isNotBlank) }
    }
  }

val SyntaxNode.dependOnTasks: List<String>
  get() {
    // Items of the array that are not strings are dropped.
    return property("dependsOn")?.valueNode?.let { node ->
      node.jsonArrayItemsCursor()?.mapNotNull { it.asJsonString() }?.toList()
    } ?: emptyList()
  }

val SyntaxNode.runConfigName: String?
  get() {
    return property("name")?.valueNode?.let { n ->
      n.asJsonString()
    }
  }

fun SyntaxNode.property(key: String): JsonObjectProperty? {
  return jsonObjectPropertiesCursorOrNull()?.firstOrNull {
    it.keyNode.asJsonString() == key
  }
}
