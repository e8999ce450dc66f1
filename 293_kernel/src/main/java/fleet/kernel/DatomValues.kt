package fleet.kernel

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.AttributeInfo
import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.longOrNull

/** Writing stored values of attributes as JSON, so that datoms can leave the process. */
internal object DatomValues {
  /** Whether values of [info] can be written: references, the type, and attributes with a serializer or plain values. */
  fun canWrite(info: AttributeInfo, raw: Any): Boolean =
    !info.isTransient && (info.isRef || info.serializer != null || raw is String || raw is Number || raw is Boolean)

  @Suppress("UNCHECKED_CAST")
  fun write(json: Json, info: AttributeInfo, raw: Any): JsonElement = when {
    info.isRef -> JsonPrimitive(raw as Int)
    info.serializer != null -> json.encodeToJsonElement(info.serializer as KSerializer<Any>, raw)
    raw is String -> JsonPrimitive(raw)
    raw is Number -> JsonPrimitive(raw)
    raw is Boolean -> JsonPrimitive(raw)
    else -> error("value of ${info.ident} cannot be written: $raw")
  }

  fun read(json: Json, info: AttributeInfo, value: JsonElement): Any = when {
    info.isRef -> (value as JsonPrimitive).int
    info.serializer != null -> json.decodeFromJsonElement(info.serializer!!, value)!!
    else -> (value as JsonPrimitive).let { p ->
      if (p.isString) p.content else p.booleanOrNull ?: p.longOrNull?.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it } ?: p.doubleOrNull!!
    }
  }

  /** The attribute named [ident]; one of a type that this process has not used yet is declared by registering its type. */
  fun attribute(ident: String): Attribute<Any> =
    Attribute((AttributeRegistry.byIdent(ident)
               ?: LegacySchemas.byIdent(ident.substringBefore('/')).let { AttributeRegistry.byIdent(ident) })?.id
              ?: error("unknown attribute $ident"))
}
