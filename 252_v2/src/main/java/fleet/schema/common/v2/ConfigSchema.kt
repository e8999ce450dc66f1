/*
 * Tags a property or class with a ConfigSchemaKind subtype; as SerialInfo, it appears among serial
 * descriptor annotations at runtime.
 */
package fleet.schema.common.v2

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Target
import kotlin.reflect.KClass

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialInfo

@ExperimentalSerializationApi
@SerialInfo
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
private annotation class ConfigSchema(
  val type: KClass<out ConfigSchemaKind>,
)
