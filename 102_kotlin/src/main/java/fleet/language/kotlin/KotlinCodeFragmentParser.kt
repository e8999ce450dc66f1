/*
 * Parses the builder's input as a block code fragment by delegating to the BLOCK_CODE_FRAGMENT
 * element type's own parse method.
 */
package fleet.language.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KotlinCodeFragmentParser : PsiParser {
    override fun parse(builder: PsiBuilder) {
        KtNodeTypes.BLOCK_CODE_FRAGMENT.parse(builder)
    }
}
