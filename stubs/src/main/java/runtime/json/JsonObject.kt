// Stands in for the JSON object of the team-tools client runtime: the fields it holds, written out
// as JSON text by toString.
package runtime.json

import kotlinx.serialization.json.JsonElement as KxJsonElement
import kotlinx.serialization.json.JsonObject as KxJsonObject

/** A JSON object; [toString] gives its JSON text, as a request body sends it. */
class JsonObject(val fields: Map<String, KxJsonElement> = emptyMap()) : JsonElement {
  override fun toString(): String = KxJsonObject(fields).toString()
}
