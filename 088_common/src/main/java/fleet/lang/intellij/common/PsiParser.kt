/*
 * Root grammar entry: it fills the given builder, whose root is then read.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.lang.PsiBuilder

interface PsiParser {
    fun parse(builder: PsiBuilder)
}
