/*
 * Returns the same GroupStatement object as PhpPluginLoadClosure5x14, also typed as a
 * FoldableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.FoldableNodeAspect

internal object PhpPluginLoadClosure5x15 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = fleet.language.php.GroupStatement
}
