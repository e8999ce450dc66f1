/*
 * Contribution helpers that register completion providers by creating a SchemaCompletionEntity.
 */
package fleet.schema.frontend.v2

import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.v2.ConfigSchemaKind

import kotlin.reflect.KClass

/**
 * Sets both required attributes in one new block, making one entity per call; repeated calls for
 * the same kind make separate entities.
 */
fun ContributionScope.schemaCompletion(kind: ConfigSchemaKind, completionProvider: ConfigSchemaCompletionProvider) {
  new(SchemaCompletionEntity) {
    it[SchemaCompletionEntity.kind] = kind
    it[SchemaCompletionEntity.completionProvider] = completionProvider
  }
}

fun <A : Annotation> ContributionScope.parametrizedSchemaCompletion(
  annotation: KClass<A>,
  completionProvider: (A) -> ConfigSchemaCompletionProvider,
) {
  // Parametrized completions are not registered.
}
