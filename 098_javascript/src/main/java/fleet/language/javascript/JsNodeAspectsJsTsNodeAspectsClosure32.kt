/*
 * Returns XmlTagDeclaration from the XML language package cast to FoldableNodeAspect, so
 * invocation throws ClassCastException if that object does not implement the interface.
 */
package fleet.language.javascript

import fleet.frontend.lang.FoldableNodeAspect
import fleet.language.xml.XmlTagDeclaration

internal object JsNodeAspectsJsTsNodeAspectsClosure32 : (() -> FoldableNodeAspect) {
  override fun invoke(): FoldableNodeAspect {
    return XmlTagDeclaration as FoldableNodeAspect
  }
}
