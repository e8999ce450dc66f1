package fleet.language.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.kotlin.KotlinPsiParser

/** Parses the whole input of [builder] with the Kotlin parser into one node of this type. */
internal fun IElementType.parse(builder: PsiBuilder) {
  KotlinPsiParser().parse(this, builder)
}
