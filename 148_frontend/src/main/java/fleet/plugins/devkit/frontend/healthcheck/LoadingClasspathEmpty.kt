/*
 * Empties the classpath list while dependencies are loading, whatever it held before.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.ClasspathEntry

internal object LoadingClasspathEmpty : (List<ClasspathEntry>) -> List<ClasspathEntry> {
  override fun invoke(current: List<ClasspathEntry>): List<ClasspathEntry> =
    emptyList()
}
