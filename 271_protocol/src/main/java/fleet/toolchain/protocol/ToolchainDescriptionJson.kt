package fleet.toolchain.protocol

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Reads a description stored as a meta value; throws when the element does not hold one. */
fun JsonElement.toToolchainDescription(): ToolchainDescription =
  Json.decodeFromJsonElement(ToolchainDescription.serializer(), this)

/** Writes the description in the form read back by [toToolchainDescription]. */
fun ToolchainDescription.toJsonElement(): JsonElement =
  Json.encodeToJsonElement(ToolchainDescription.serializer(), this)
