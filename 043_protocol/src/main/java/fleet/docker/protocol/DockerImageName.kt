/*
 * Declares a singleton SchemaDataKind with no members of its own.
 */
package fleet.docker.protocol

import fleet.schema.protocol.SchemaDataKind

object DockerImageName : SchemaDataKind
