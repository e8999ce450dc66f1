/*
 * Zero-argument function object returning PhpMethod typed as a PresentableNodeAspect.
 */
package fleet.language.php

import fleet.frontend.lang.PresentableNodeAspect

internal object PhpPluginLoadClosure5x11 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = PhpMethod
}
