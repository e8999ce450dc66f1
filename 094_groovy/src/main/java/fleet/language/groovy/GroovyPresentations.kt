package fleet.language.groovy

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.PresentableNodeAspect
import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

/** A Groovy declaration shown by its name, the first identifier among its children. */
internal abstract class GroovyNamedPresentation(private val icon: ThemeKey<String>) : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(GroovyTokenTypes.mIDENT)

  override fun presentation(node: SyntaxNode): String? = id(node)?.text?.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> = icon
}

/** A class definition; its methods and inner classes are presentable children. */
internal object GroovyClass : GroovyNamedPresentation(IconKeys.Nodes.Class) {
  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}

internal object GroovyMethod : GroovyNamedPresentation(IconKeys.Nodes.Method)

/**
 * The curly-brace block of a Groovy [elementType] (a class body, a method, an anonymous class): it
 * indents and folds between its braces, with an indent guide.
 */
internal class GroovyBraceBlock(val elementType: Any) : BaseBraceBlock(GroovyTokenTypes.mLCURLY, GroovyTokenTypes.mRCURLY, true)
