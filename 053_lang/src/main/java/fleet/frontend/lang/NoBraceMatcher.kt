/*
 * Singleton BraceMatcher for AST nodes that adds no members of its own.
 */
package fleet.frontend.lang

import fleet.ast.AST
import elnovia.model.components.editor.BraceMatcher

object NoBraceMatcher : BraceMatcher<AST<*>>
