/*
 * Two validator shapes: an untyped function over Any and a typed functional interface.
 */
package fleet.schema.common.v2

internal typealias TrustedConfigSchemaValidator = (Any) -> SchemaValidationResult

internal fun interface ConfigSchemaValidator<T> {

  fun validate(value: T): SchemaValidationResult

}
