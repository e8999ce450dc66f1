package fleet.schema.frontend.documentation

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val EXAMPLES_KEY = ".examples"

/**
 * The documentation entries that a module's documentation.yaml declares, [config] being that file read as JSON
 * (objects and strings; lists only under `.examples`). Keys nest into paths: a string under
 * `settings: { editor.fontSize: … }` documents the path `settings|editor.fontSize`. A string that starts with
 * `file://` names a resource of [source] that holds the text. A `.examples` key documents the path of the object
 * that holds it with its examples, each shown as a code block. Entries come in the order of the file; a text that
 * cannot be read gives an entry with a failed documentation.
 */
suspend fun parseSchemaDocumentationConfig(config: JsonElement, source: Module): List<SchemaDocumentationEntry> {
  val entries = mutableListOf<SchemaDocumentationEntry>()

  suspend fun visit(path: SchemaDocumentationPath, element: JsonElement) {
    when (element) {
      is JsonObject -> for ((key, value) in element) {
        if (key == EXAMPLES_KEY) {
          entries.add(SchemaDocumentationEntry.forPath(path, examplesText(value), source))
        }
        else {
          visit(path.child(key), value)
        }
      }
      is JsonPrimitive -> entries.add(SchemaDocumentationEntry.forPath(path, element.content, source))
      // Lists stand only under `.examples`, where the examples text takes them whole.
      is JsonArray -> Unit
    }
  }

  visit(SchemaDocumentationPath.EMPTY, config)
  return entries
}

/** The examples under a `.examples` key as markdown: one code block for each example. */
private fun examplesText(examples: JsonElement): String {
  val items = when (examples) {
    is JsonArray -> examples.map(::exampleText)
    else -> listOf(exampleText(examples))
  }
  return buildString {
    append(if (items.size == 1) "Example:" else "Examples:")
    for (item in items) {
      append("\n\n```\n").append(item.trimEnd()).append("\n```")
    }
  }
}

private fun exampleText(example: JsonElement): String =
  (example as? JsonPrimitive)?.content ?: example.toString()
