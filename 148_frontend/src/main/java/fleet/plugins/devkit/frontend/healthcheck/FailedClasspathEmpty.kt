/*
 * Update function that empties the classpath list after a failed load, ignoring its current
 * contents.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.ClasspathEntry

internal object FailedClasspathEmpty : (List<ClasspathEntry>) -> List<ClasspathEntry> {
  override fun invoke(current: List<ClasspathEntry>): List<ClasspathEntry> =
    emptyList()
}
