/*
 * Declares ContributionScope extensions that pair a config value serializer with a validator,
 * which by default accepts every value.
 */
@file:JvmName("ConfigSchemaKt")

package fleet.schema.common.v2

import fleet.kernel.plugins.ContributionScope

import kotlin.reflect.KClass

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer

/**
 * Takes a fixed schema kind, so the validator receives only the decoded value.
 */
@OptIn(ExperimentalSerializationApi::class)
private fun <T : Any?> ContributionScope.configSchema(
  kind: ConfigSchemaKind,
  serializer: KSerializer<T>,
  validator: (T) -> SchemaValidationResult = { SchemaValidationResult.valid() },
) {

}

/**
 * Takes an annotation class instead of a kind, and the validator receives a value of that
 * annotation type alongside the config value.
 */
@OptIn(ExperimentalSerializationApi::class)
private fun <
  A: Annotation,
  T : Any?> ContributionScope.parametrizedConfigSchema(
  annotation: KClass<A>,
  serializer: KSerializer<T>,
  validator: (A, T) -> SchemaValidationResult = { _, _ -> SchemaValidationResult.valid() },
) {

}
