/*
 * Zero-argument function object returning GroupStatement from this package as a
 * FoldableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.FoldableNodeAspect

internal object PhpPluginLoadClosure5x14 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = fleet.language.php.GroupStatement
}
