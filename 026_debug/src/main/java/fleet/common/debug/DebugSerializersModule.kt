package fleet.common.debug

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * Serializers the debugger's JSON needs beyond those of its classes; breakpoints are a sealed hierarchy,
 * whose serializer already knows every kind.
 */
val serializersModule: SerializersModule = EmptySerializersModule()
