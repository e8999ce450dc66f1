package fleet.mercury.frontend

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

/**
 * How a Swift declaration shows in the file structure: named by its identifier, or by its keyword
 * for declarations without a name (init, deinit, subscript).
 */
sealed class SwiftDeclaration(private val icon: ThemeKey<String>) : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftParserTypes.IDENTIFIER)

  override fun presentation(node: SyntaxNode): String? = name(node)

  override fun icon(node: SyntaxNode): ThemeKey<String> = icon

  object PrecedenceGroup : SwiftDeclaration(IconKeys.Nodes.Type)

  object Macro : SwiftDeclaration(IconKeys.Nodes.Function) {
    override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftDeclarationMacroIdClosure)
  }

  object Initializer : SwiftDeclaration(IconKeys.Nodes.ClassInitializer) {
    override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftParserTypes.INIT)
  }

  object Deinitializer : SwiftDeclaration(IconKeys.Nodes.Method) {
    override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftParserTypes.DEINIT)
  }

  object Function : SwiftDeclaration(IconKeys.Nodes.Function)

  object Subscript : SwiftDeclaration(IconKeys.Nodes.Method) {
    override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftParserTypes.SUBSCRIPT)
  }

  object Operator : SwiftDeclaration(IconKeys.Nodes.Function) {
    override fun id(node: SyntaxNode): SyntaxNode? =
      node.findFirstChild(SwiftParserTypes.BINARY_OPERATOR) ?: node.findFirstChild(SwiftParserTypes.IDENTIFIER)
  }

  object Typealias : SwiftDeclaration(IconKeys.Nodes.Type)

  object Variable : SwiftDeclaration(IconKeys.Nodes.Variable)

  /** Type declarations hold members, which the structure view lists under them. */
  sealed class Type(icon: ThemeKey<String>) : SwiftDeclaration(icon) {
    override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

    object Actor : Type(IconKeys.Nodes.Class) {
      override fun id(node: SyntaxNode): SyntaxNode? = node.findFirstChild(SwiftDeclarationTypeActorIdClosure)
    }

    object Class : Type(IconKeys.Nodes.Class)

    object Enum : Type(IconKeys.Nodes.Enum)

    object Struct : Type(IconKeys.Nodes.Class)

    object Protocol : Type(IconKeys.Nodes.Interface)

    object Extension : Type(IconKeys.Nodes.Class)
  }
}
