/*
 * Discards whatever list it receives and always yields an empty list of JVM projects.
 */
package fleet.plugins.devkit.frontend

import fleet.java.protocol.JvmProject

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure2x1x2 : (List<JvmProject>) -> List<JvmProject> {
  override fun invoke(it: List<JvmProject>): List<JvmProject> = emptyList()
}
