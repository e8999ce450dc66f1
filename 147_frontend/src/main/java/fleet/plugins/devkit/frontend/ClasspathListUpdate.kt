/*
 * Replaces a classpath list with the fixed list captured at construction, ignoring the previous
 * list.
 */
package fleet.plugins.devkit.frontend

import fleet.java.protocol.ClasspathEntry

internal class ClasspathListUpdate(
  private val classpath: List<ClasspathEntry>,
): Function1<List<ClasspathEntry>, List<ClasspathEntry>> {
  public override operator fun invoke(
    it: List<ClasspathEntry>,
  ): List<ClasspathEntry> = classpath
}
