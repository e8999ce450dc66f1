/*
 * Returns an empty list of JVM projects on every call.
 */
package fleet.plugins.devkit.frontend

import fleet.java.protocol.JvmProject

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewListStateClosure : () -> List<JvmProject> {
  override fun invoke(): List<JvmProject> = emptyList()
}
