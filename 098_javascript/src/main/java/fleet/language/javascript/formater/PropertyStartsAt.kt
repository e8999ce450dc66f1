/*
 * Starts the property rule at a node only when its parent is a PROPERTY or ES6_PROPERTY element
 * and isFirstMeaningfull holds for the node.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.ecmascript6.ES6StubElementTypes
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIn

object PropertyStartsAt : (SyntaxNode)->(Boolean) {
    override fun invoke(node: SyntaxNode): Boolean {
        // Because of the short-circuit &&, isFirstMeaningfull is evaluated only after the parent's
        // type has matched.
        return node.parent().typeIn(JSElementTypes.PROPERTY, ES6StubElementTypes.ES6_PROPERTY) && node.isFirstMeaningfull()
    }

}
