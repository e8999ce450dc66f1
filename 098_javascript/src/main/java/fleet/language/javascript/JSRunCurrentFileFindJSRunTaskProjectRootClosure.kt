/*
 * Accepts a shared project root only when that root is not a single-file root.
 */
package fleet.language.javascript

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isSingleFile

internal object JSRunCurrentFileFindJSRunTaskProjectRootClosure : (SharedProjectRootEntity) -> Boolean {
  override fun invoke(it: SharedProjectRootEntity): Boolean = !it.isSingleFile
}
