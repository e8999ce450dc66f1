package fleet.schema.protocol

import kotlin.reflect.KClass

/**
 * Annotations that tie a serialized property or type to a [SchemaDataKind] when a schema is built from it.
 */
object Schema {
  /** The kind of the annotated value itself. */
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.CLASS)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class DataKind(val kind: KClass<out SchemaDataKind>)

  /** The kind of the elements (of a list) or values (of a map) held by the annotated value. */
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.CLASS)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class ValueDataKind(val kind: KClass<out SchemaDataKind>)
}
