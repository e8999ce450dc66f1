/*
 * Lists the C# node types offered for folding: namespace and type blocks, member declarations,
 * statement blocks such as loops, conditionals and try/catch, switch statements and expressions,
 * and lambdas.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.plugins.dotnet.frontend.features.psi.CSharpElementType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

/**
 * Unlike csPresentableNodeTypes, this includes namespace blocks and statement-level elements but
 * leaves out delegate, field and const declarations.
 */
internal val csKopsFoldingNodeTypes: Array<CSharpElementType> = arrayOf(
  CsNode.NAMESPACE_BLOCK_DECLARATION,
  CsNode.CLASS_DECLARATION,
  CsNode.INTERFACE_DECLARATION,
  CsNode.STRUCT_DECLARATION,
  CsNode.CLASSRECORD_DECLARATION,
  CsNode.STRUCTRECORD_DECLARATION,
  CsNode.ENUM_DECLARATION,
  CsNode.METHOD_DECLARATION,
  CsNode.CTOR_DECLARATION,
  CsNode.DESTRUCTOR_DECLARATION,
  CsNode.PROPERTY_DECLARATION,
  CsNode.EVENT_DECLARATION,
  CsNode.OPERATOR_DECLARATION,
  CsNode.INDEXER_DECLARATION,
  CsNode.GENERAL_KOPS_ELEMENT,
  CsNode.DO_WHILE_ELEMENT,
  CsNode.IF_ELSE_ELEMENT,
  CsNode.TRY_CATCH_ELEMENT,
  CsNode.WHILE_ELEMENT,
  CsNode.USING_ELEMENT,
  CsNode.FOR_ELEMENT,
  CsNode.FOREACH_ELEMENT,
  CsNode.LOCK_ELEMENT,
  CsNode.FIXED_ELEMENT,
  CsNode.CHECKED_ELEMENT,
  CsNode.UNCHECKED_ELEMENT,
  CsNode.UNSAFE_ELEMENT,
  CsNode.DELEGATE_ELEMENT,
  CsNode.SWITCH_STATEMENT_ELEMENT,
  CsNode.SWITCH_EXPRESSION,
  CsNode.LAMBDA_EXPRESSION
)
