/*
 * Singleton function returning the WordNodeAspect object itself on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.WordNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure9 : () -> WordNodeAspect {
  override fun invoke(): WordNodeAspect = WordNodeAspect
}
