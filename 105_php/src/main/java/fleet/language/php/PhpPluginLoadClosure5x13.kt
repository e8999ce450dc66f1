/*
 * Zero-argument function object returning PhpClass typed as a PresentableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.PresentableNodeAspect

internal object PhpPluginLoadClosure5x13 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = PhpClass
}
