package fleet.rpc.core

import kotlinx.serialization.json.Json
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/** The JSON format that rpc messages are written in, with the serializers module of the program. */
class Serialization(val serializersModule: SerializersModule = EmptySerializersModule()) :
  AbstractCoroutineContextElement(Serialization) {
  /** Found in a coroutine context as `coroutineContext[Serialization]`. */
  companion object Key : CoroutineContext.Key<Serialization>

  constructor(module: () -> SerializersModule) : this(module())

  val json: Json = Json {
    this.serializersModule = this@Serialization.serializersModule
    ignoreUnknownKeys = true
    encodeDefaults = true
    allowStructuredMapKeys = true
    allowSpecialFloatingPointValues = true
  }
}
