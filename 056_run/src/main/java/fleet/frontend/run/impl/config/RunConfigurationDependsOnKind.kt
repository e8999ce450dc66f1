/*
 * Stateless singleton implementing SchemaDataKind; only its identity distinguishes it.
 */
package fleet.frontend.run.impl.config

import fleet.schema.protocol.SchemaDataKind

internal object RunConfigurationDependsOnKind : SchemaDataKind
