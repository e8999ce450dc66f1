/*
 * Always returns an empty list of JVM projects, for use as a starting value.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal object JvmProjectModelDetailsJvmProjectModelServiceViewListStateClosure : () -> List<JvmProject> {
  override fun invoke(): List<JvmProject> = emptyList()
}
