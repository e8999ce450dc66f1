package fleet.python.common

import fleet.python.protocol.PythonToolchainFramework
import kotlinx.serialization.Serializable

/**
 * A python executable found at [path], with the [name] it is shown under, the [group] of toolchains it
 * is listed in and the [framework] that made it.
 */
@Serializable
data class PythonInterpreter(
  val path: String,
  val name: String? = null,
  val group: String? = null,
  val framework: PythonToolchainFramework = PythonToolchainFramework.NORMAL,
)
