/*
 * Keeps a stack-trace line unless, after removing a leading "Caused by: ", it equals
 * InvocationTargetException's qualified name.
 */
package fleet.mercury.workspace.compose

import java.lang.reflect.InvocationTargetException

internal object DesktopPreviewRendererStacktraceWithoutInternalFramesClosure : (String) -> Boolean {
  override fun invoke(line: String): Boolean = line.removePrefix("Caused by: ") != InvocationTargetException::class.qualifiedName
}
