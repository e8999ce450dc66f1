/*
 * Ignores the given project list and always returns an empty list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal object JvmProjectModelDetailsJvmProjectModelServiceViewClosure2x1x2 : (List<JvmProject>) -> List<JvmProject> {
  override fun invoke(it: List<JvmProject>): List<JvmProject> = emptyList()
}
