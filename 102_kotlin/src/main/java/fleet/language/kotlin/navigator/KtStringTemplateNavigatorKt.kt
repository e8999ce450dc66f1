/*
 * Decides single-quoting from the length of the template's first child's text.
 */
@file:JvmName("KtStringTemplateNavigatorKt")

package fleet.language.kotlin.navigator

public fun KtStringTemplateNavigator.isSingleQuoted(): Boolean {
    val firstChild = node.firstChild()!!
    return firstChild.text.length == 1
}
