/*
 * Resets any classpath list to empty, discarding its contents, before a new load starts.
 */
package fleet.plugins.devkit.frontend

import fleet.java.protocol.ClasspathEntry

internal object EmptyClasspathInit: Function1<List<ClasspathEntry>, List<ClasspathEntry>> {
  public override operator fun invoke(
    it: List<ClasspathEntry>,
  ): List<ClasspathEntry> = emptyList()
}
