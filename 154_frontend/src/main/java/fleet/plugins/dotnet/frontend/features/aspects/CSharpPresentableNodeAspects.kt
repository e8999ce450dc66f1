/*
 * Maps C# declaration node types to the aspects that give them a label and icon, and holds the
 * helpers those aspects share. The helpers build label text around a declaration's id node from
 * the sibling after it, the sibling before it and its own text.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.nextSiblingNonWhiteSpace
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.parser.CsDeclarationNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsRoleNode

internal val csPresentableNodeTypes: List<CsDeclarationNode> = listOf(
  CsNode.CLASS_DECLARATION,
  CsNode.INTERFACE_DECLARATION,
  CsNode.STRUCT_DECLARATION,
  CsNode.CLASSRECORD_DECLARATION,
  CsNode.STRUCTRECORD_DECLARATION,
  CsNode.ENUM_DECLARATION,
  //namespace is not supported yet
  CsNode.DELEGATE_DECLARATION,
  CsNode.METHOD_DECLARATION,
  CsNode.CTOR_DECLARATION,
  CsNode.DESTRUCTOR_DECLARATION,
  CsNode.PROPERTY_DECLARATION,
  CsNode.FIELD_DECLARATION,
  CsNode.CONST_DECLARATION,
  CsNode.EVENT_DECLARATION,
  CsNode.OPERATOR_DECLARATION,
  CsNode.INDEXER_DECLARATION,
)

private const val noElementPlaceholder = "???"

/**
 * Every kind in csPresentableNodeTypes has a branch, with five type-like kinds sharing
 * CsTypePresentation; any other declaration node type yields null.
 */
fun csPresentationAspect(declarationNodeTpe: CsDeclarationNode): PresentableNodeAspect? =
  when (declarationNodeTpe) {
    CsNode.CLASS_DECLARATION,
    CsNode.STRUCT_DECLARATION,
    CsNode.INTERFACE_DECLARATION,
    CsNode.CLASSRECORD_DECLARATION,
    CsNode.STRUCTRECORD_DECLARATION,
    ->
      CsTypePresentation
    CsNode.ENUM_DECLARATION -> CsEnumTypePresentation
    CsNode.DELEGATE_DECLARATION -> CsDelegateTypePresentation
    CsNode.CTOR_DECLARATION -> CsCtorPresentation
    CsNode.DESTRUCTOR_DECLARATION -> CsDestructorPresentation
    CsNode.METHOD_DECLARATION -> CsMethodPresentation
    CsNode.PROPERTY_DECLARATION -> CsPropertyPresentation
    CsNode.FIELD_DECLARATION -> CsFieldPresentation
    CsNode.EVENT_DECLARATION -> CsEventPresentation
    CsNode.CONST_DECLARATION -> CsConstPresentation
    CsNode.INDEXER_DECLARATION -> CsIndexerPresentation
    CsNode.OPERATOR_DECLARATION -> CsOperatorPresentation
    else -> null
  }


/**
 * Walks up from the parent, not the node itself, until an ancestor whose type is a CsRoleNode;
 * returns null on reaching the root.
 */
internal fun SyntaxNode.getRoleParent(): SyntaxNode? {
  var parent = parent()
  while (parent != null && parent.type !is CsRoleNode)
    parent = parent.parent()
  return parent
}

internal fun withArgumentListText(idNode: SyntaxNode): String {
  val argumentListText = when (val argumentListOrNull = idNode.nextSiblingNonWhiteSpace()) {
    null -> ""
    else -> argumentListOrNull.text
  }
  return "${idNode.getIdNodeText()}$argumentListText"
}

/**
 * Takes the previous non-whitespace sibling as the type, so "int Count" gives "int"; no sibling
 * gives the placeholder.
 */
internal fun returnTypeText(idNode: SyntaxNode): CharSequence {
  return when (val typeNode = idNode.prevNonWhiteSpaceSibling()) {
    null -> noElementPlaceholder
    else -> typeNode.text
  }
}

internal fun SyntaxNode.firstIdRoleNode(): SyntaxNode? =
  findFirstChild(CsNode.DECLARATION_ID_ROLE)


internal fun SyntaxNode.getIdNodeText(): CharSequence =
  text.trimStart('@')


/**
 * Drops only line feeds, so text split over lines is joined with no space added, and carriage
 * returns stay.
 */
internal fun String.beautify(): String =
  replace("\n", "")
