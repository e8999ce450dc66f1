/*
 * Factory that hands out the existing XmlTagDeclaration object from the XML package as a
 * presentable aspect, without creating a new one.
 */
package fleet.language.javascript

import fleet.frontend.lang.PresentableNodeAspect
import fleet.language.xml.XmlTagDeclaration

internal object JsNodeAspectsJsTsNodeAspectsClosure18 : () -> PresentableNodeAspect {

  override fun invoke(): PresentableNodeAspect {
    return XmlTagDeclaration
  }

}
