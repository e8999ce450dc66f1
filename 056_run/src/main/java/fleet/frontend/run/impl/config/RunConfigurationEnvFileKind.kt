/*
 * A memberless singleton SchemaDataKind that carries no data beyond its own identity.
 */
package fleet.frontend.run.impl.config

import fleet.schema.protocol.SchemaDataKind

internal object RunConfigurationEnvFileKind : SchemaDataKind
