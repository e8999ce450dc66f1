package fleet.schema.common.v2

import kotlinx.serialization.json.JsonElement

/**
 * A place inside a config document: the document's root value and the path of keys (object
 * properties) and indices (array elements) that leads from it to the place.
 */
data class ConfigZipper(val root: JsonElement, val path: List<Any> = emptyList())
