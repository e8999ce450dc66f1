/*
 * Describes a program launch as serializable data: program, arguments, optional working directory
 * and environment.
 */
package fleet.protocol.run

import fleet.api.EnvironmentOpts
import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

/**
 * Only workingDirectory accepts null.
 */
@Serializable
data class AlacrittyCommand(val program: String, val arguments: List<String>, val workingDirectory: ProtocolPath?, val environment: EnvironmentOpts)
