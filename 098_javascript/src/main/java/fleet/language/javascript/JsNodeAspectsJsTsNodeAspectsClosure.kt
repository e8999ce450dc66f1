/*
 * Supplies the WordNodeAspect singleton whenever this no-argument function object is invoked.
 */
package fleet.language.javascript

import fleet.frontend.lang.WordNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure : (() -> WordNodeAspect) {
  override fun invoke(): WordNodeAspect {
    return WordNodeAspect
  }
}
