/*
 * Tree of snippet nodes: objects map keys to child nodes, arrays hold child collections, and
 * primitives wrap one JSON value.
 */
package fleet.schema.frontend.v2

import kotlinx.serialization.json.JsonElement

sealed interface SchemaSnippetElement {
  data class Object(val map: Map<String, SchemaSnippetElement>) : SchemaSnippetElement
  data class Array(val array: Collection<SchemaSnippetElement>) : SchemaSnippetElement
  data class Primitive(val element: JsonElement, val tabStop: Boolean = false) : SchemaSnippetElement
}
