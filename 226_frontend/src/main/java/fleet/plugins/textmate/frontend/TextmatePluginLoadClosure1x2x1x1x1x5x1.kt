/*
 * Converts a glob pattern into regex text through globToRegex.
 */
package fleet.plugins.textmate.frontend

import fleet.common.fs.globToRegex

object TextmatePluginLoadClosure1x2x1x1x1x5x1 : (String) -> CharSequence {
  override fun invoke(glob: String): CharSequence = globToRegex(glob)
}
