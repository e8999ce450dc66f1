/*
 * Zero-argument function object that always returns the WordNodeAspect singleton.
 */
package fleet.language.php

import fleet.frontend.lang.WordNodeAspect

internal object PhpPluginLoadClosure5x1 : () -> WordNodeAspect {
  override fun invoke(): WordNodeAspect = WordNodeAspect
}
