/*
 * Serializable protocol value that carries a single local port number.
 */
package fleet.python.protocol

import kotlinx.serialization.Serializable

@Serializable
data class PyLocalPort(
  val port: Int,
)
