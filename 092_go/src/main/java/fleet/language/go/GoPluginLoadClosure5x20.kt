/*
 * Returns the WordNodeAspect object itself as the word node aspect.
 */
package fleet.language.go

import fleet.frontend.lang.WordNodeAspect

object GoPluginLoadClosure5x20 : () -> WordNodeAspect by {
  WordNodeAspect
}
