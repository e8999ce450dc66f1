/*
 * Function object that, when invoked, returns JsEmbeddedLangNodeAspect typed as an
 * EmbeddedLangNodeAspect.
 */
package fleet.language.javascript

import fleet.frontend.lang.EmbeddedLangNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure11 : (() -> EmbeddedLangNodeAspect) {
  override fun invoke(): EmbeddedLangNodeAspect {
    return JsEmbeddedLangNodeAspect
  }
}
