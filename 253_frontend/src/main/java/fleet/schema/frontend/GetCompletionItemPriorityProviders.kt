package fleet.schema.frontend

import fleet.schema.protocol.SchemaDataKind

/** The completion item priority providers registered for [kind]. */
fun getCompletionItemPriorityProviders(kind: SchemaDataKind): List<SchemaCompletionItemPriorityProvider> =
  kind.completionItemPriorityProviders
