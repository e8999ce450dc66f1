/*
 * Zero-argument function object returning PhpField typed as a PresentableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.PresentableNodeAspect

internal object PhpPluginLoadClosure5x12 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = PhpField
}
