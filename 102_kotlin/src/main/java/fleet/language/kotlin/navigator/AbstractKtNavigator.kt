/*
 * Base class for the Kotlin navigators; it holds the wrapped syntax node.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode

abstract class AbstractKtNavigator(override val node: SyntaxNode) : KtNavigator
