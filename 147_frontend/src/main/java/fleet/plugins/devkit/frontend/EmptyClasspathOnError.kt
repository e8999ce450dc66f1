/*
 * Clears a classpath list to empty regardless of its contents; applied after a load fails.
 */
package fleet.plugins.devkit.frontend

import fleet.java.protocol.ClasspathEntry

internal object EmptyClasspathOnError:
    Function1<List<ClasspathEntry>, List<ClasspathEntry>> {
  public override operator fun invoke(
    it: List<ClasspathEntry>,
  ): List<ClasspathEntry> = emptyList()
}
