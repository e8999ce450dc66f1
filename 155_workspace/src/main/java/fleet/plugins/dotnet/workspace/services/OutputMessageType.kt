/*
 * Serializable kind of an output message: either an error or information.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
enum class OutputMessageType {
  Error, Info
}
