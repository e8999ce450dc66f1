/*
 * Zero-argument function object returning PhpFunction typed as a PresentableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.PresentableNodeAspect

internal object PhpPluginLoadClosure5x10 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = PhpFunction
}
