/*
 * Update function that ignores the current classpath and always returns the list it was built
 * with.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.ClasspathEntry

internal class ConstantClasspath(private val classpath: List<ClasspathEntry>) : (List<ClasspathEntry>) -> List<ClasspathEntry> {
  override fun invoke(current: List<ClasspathEntry>): List<ClasspathEntry> =
    classpath
}
