// Stands in for the KtNodeTypes table of the maker's language support: the script, script initializer,
// parenthesized expression and supertype list node types.
package fleet.org.jetbrains.kotlin

import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage

private val scriptType = IElementType("SCRIPT", KotlinLanguage)
private val scriptInitializerType = IElementType("SCRIPT_INITIALIZER", KotlinLanguage)
private val parenthesizedType = IElementType("PARENTHESIZED", KotlinLanguage)
private val superTypeListType = IElementType("SUPER_TYPE_LIST", KotlinLanguage)

val KtNodeTypes.SCRIPT: IElementType get() = scriptType
val KtNodeTypes.SCRIPT_INITIALIZER: IElementType get() = scriptInitializerType
val KtNodeTypes.PARENTHESIZED: IElementType get() = parenthesizedType
val KtNodeTypes.SUPER_TYPE_LIST: IElementType get() = superTypeListType
