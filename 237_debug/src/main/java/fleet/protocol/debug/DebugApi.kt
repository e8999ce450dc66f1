/*
 * Stores a DebugDocumentInfo as JSON in a DocumentLocation's meta map under one fixed key, and
 * decodes it back from there.
 */
package fleet.protocol.debug

import fleet.api.workspace.DocumentLocation
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

private const val DebugDocumentInfoKey = "DebugDocumentInfoKey"

fun DocumentLocation.withDebugDocumentInfo(debugDocumentInfo: DebugDocumentInfo): DocumentLocation =
  copy(meta = (meta ?: emptyMap()) + (DebugDocumentInfoKey to Json.encodeToString(debugDocumentInfo)))

/**
 * Null when meta is null or has no entry under that key.
 */
fun DocumentLocation.debugDocumentInfo(): DebugDocumentInfo? = meta?.let { it[DebugDocumentInfoKey] as String? }?.let { Json.decodeFromString<DebugDocumentInfo>(it) }
