/*
 * Holds shared singleton instances of the C# syntax node types the parser builds, so every
 * reference to one kind of node uses the same object. Parsing code passes one of these fields to
 * builder.parse to wrap the tokens it consumes, as the lambda parameter closure does with
 * LAMBDA_PARAMETER_ROLE. Each instance carries a debug name from its class, such as
 * cs:operator-declaration. @JvmField turns every property into a plain static field with no
 * getter.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

import fleet.plugins.dotnet.frontend.features.psi.CSharpFileElementType

/**
 * All fields are created together, in declaration order, the first time any of them is read; no
 * field is built lazily on its own.
 */
internal object CsNode {
  /**
   * Root element type of a whole file, and the only field typed as CSharpFileElementType rather
   * than as a Cs node class.
   */
  @JvmField val FILE: CSharpFileElementType = CSharpFileElementType()
  @JvmField val UNEXPECTED_END_OF_NODE: CsEofNodeBreak = CsEofNodeBreak()
  @JvmField val CASE_STATEMENTS_LIST: CsStatementsList = CsStatementsList()
  /**
   * General Kops node, set beside the dedicated Kops types for do-while, if-else, try-catch,
   * while, for, foreach, using, fixed, checked, unchecked, unsafe and delegate.
   */
  @JvmField val GENERAL_KOPS_ELEMENT: CsGeneralKopsNode = CsGeneralKopsNode()
  @JvmField val DO_WHILE_ELEMENT: CsDoWhileKopsNode = CsDoWhileKopsNode()
  @JvmField val IF_ELSE_ELEMENT: CsIfElseKopsNode = CsIfElseKopsNode()
  @JvmField val TRY_CATCH_ELEMENT: CsTryCatchKopsNode = CsTryCatchKopsNode()
  @JvmField val WHILE_ELEMENT: CsWhileKopsNode = CsWhileKopsNode()
  @JvmField val USING_ELEMENT: CsUsingKopsNode = CsUsingKopsNode()
  @JvmField val FOR_ELEMENT: CsForKopsNode = CsForKopsNode()
  @JvmField val FOREACH_ELEMENT: CsForeachKopsNode = CsForeachKopsNode()
  @JvmField val FIXED_ELEMENT: CsFixedKopsNode = CsFixedKopsNode()
  @JvmField val CHECKED_ELEMENT: CsCheckedKopsNode = CsCheckedKopsNode()
  @JvmField val UNCHECKED_ELEMENT: CsUncheckedKopsNode = CsUncheckedKopsNode()
  @JvmField val LOCK_ELEMENT: CsUncheckedKopsNode = CsUncheckedKopsNode()
  @JvmField val UNSAFE_ELEMENT: CsUnsafeKopsNode = CsUnsafeKopsNode()
  @JvmField val DELEGATE_ELEMENT: CsDelegateKopsNode = CsDelegateKopsNode()
  @JvmField val SWITCH_STATEMENT_ELEMENT: CsSwitchStatementNode = CsSwitchStatementNode()
  @JvmField val LINE_STATEMENT: CsLineStatementNode = CsLineStatementNode()
  @JvmField val ELEMENT_DECLARATOR: CsElementDeclaratorNode = CsElementDeclaratorNode()
  @JvmField val USING_SCOPED_STATEMENT: CsUsingScopedNode = CsUsingScopedNode()
  /**
   * Switch statement arms and switch expression arms have distinct node types, so the two switch
   * forms never share an arm node.
   */
  @JvmField val CASE_ARM: CsSwitchStatementArmNode = CsSwitchStatementArmNode()
  @JvmField val SWITCH_EXPRESSION_ARM: CsSwitchExpressionArmNode = CsSwitchExpressionArmNode()
  @JvmField val GOTO_LABEL_STATEMENT: CsGotoLabelStatementNode = CsGotoLabelStatementNode()
  @JvmField val VARIABLE_DEFINITION_STATEMENT: CsVariableDefinitionStatementNode = CsVariableDefinitionStatementNode()
  @JvmField val CONST_DEFINITION_STATEMENT: CsConstDefinitionStatementNode = CsConstDefinitionStatementNode()
  @JvmField val ATTRIBUTE_DECLARATION: CsAttributeDeclarationNode = CsAttributeDeclarationNode()
  @JvmField val ACCESSOR_STATEMENT: CsPropertyAccessorStatementNode = CsPropertyAccessorStatementNode()
  /**
   * The header of a file-scope namespace is its own statement node, separate from
   * NAMESPACE_FILE_SCOPE_DECLARATION below.
   */
  @JvmField val NAMESPACE_FILE_SCOPE_HEADER: CsNamespaceHeaderNodeStatementNode = CsNamespaceHeaderNodeStatementNode()
  @JvmField val BLOCK_LIST: CsBlockListNode = CsBlockListNode()
  @JvmField val GENERAL_PREPROCESSOR_DIRECTIVE: CsGeneralPreprocessorDirectiveNode = CsGeneralPreprocessorDirectiveNode()
  @JvmField val REGION_START_PREPROCESSOR_DIRECTIVE: CsRegionStartPreprocessorDirectiveNode = CsRegionStartPreprocessorDirectiveNode()
  /**
   * Records get their own class and struct variants rather than reusing the plain class and struct
   * node types.
   */
  @JvmField val CLASS_DECLARATION: CsClassDeclarationNode = CsClassDeclarationNode()
  @JvmField val INTERFACE_DECLARATION: CsInterfaceDeclarationNode = CsInterfaceDeclarationNode()
  @JvmField val STRUCT_DECLARATION: CsStructDeclarationNode = CsStructDeclarationNode()
  @JvmField val CLASSRECORD_DECLARATION: CsClassRecordDeclarationNode = CsClassRecordDeclarationNode()
  @JvmField val STRUCTRECORD_DECLARATION: CsStructRecordDeclarationNode = CsStructRecordDeclarationNode()
  @JvmField val DELEGATE_DECLARATION: CsDelegateDeclarationNode = CsDelegateDeclarationNode()
  @JvmField val ENUM_DECLARATION: CsEnumDeclarationNode = CsEnumDeclarationNode()
  @JvmField val CTOR_DECLARATION: CsCtorDeclarationNode = CsCtorDeclarationNode()
  @JvmField val DESTRUCTOR_DECLARATION: CsDestructorDeclarationNode = CsDestructorDeclarationNode()
  @JvmField val METHOD_DECLARATION: CsMethodDeclarationNode = CsMethodDeclarationNode()
  @JvmField val PROPERTY_DECLARATION: CsPropertyDeclarationNode = CsPropertyDeclarationNode()
  @JvmField val INDEXER_DECLARATION: CsIndexerDeclarationNode = CsIndexerDeclarationNode()
  @JvmField val FIELD_DECLARATION: CsFieldDeclarationNode = CsFieldDeclarationNode()
  /**
   * Single fields, in-place record fields and multi-field declarations each get their own node
   * type, and consts are split the same way below.
   */
  @JvmField val INPLACE_RECORD_FIELD_DECLARATION: CsInplaceRecordFieldDeclarationNode = CsInplaceRecordFieldDeclarationNode()
  @JvmField val MULTIPLE_FIELDS_DECLARATION: CsMultipleFieldsDeclarationNode = CsMultipleFieldsDeclarationNode()
  @JvmField val EVENT_DECLARATION: CsEventDeclarationNode = CsEventDeclarationNode()
  @JvmField val CONST_DECLARATION: CsConstDeclarationNode = CsConstDeclarationNode()
  @JvmField val MULTIPLE_CONST_DECLARATION: CsMultipleConstDeclarationNode = CsMultipleConstDeclarationNode()
  @JvmField val OPERATOR_DECLARATION: CsOperatorDeclarationNode = CsOperatorDeclarationNode()
  @JvmField val ENUM_MEMBER_DECLARATION: CsEnumMemberDeclarationNode = CsEnumMemberDeclarationNode()
  /**
   * Block namespaces and file-scope namespaces are distinct declaration types, and both are
   * separate from the header node above.
   */
  @JvmField val NAMESPACE_BLOCK_DECLARATION: CsNamespaceBlockDeclarationNode = CsNamespaceBlockDeclarationNode()
  @JvmField val NAMESPACE_FILE_SCOPE_DECLARATION: CsNamespaceFileScopeDeclarationNode = CsNamespaceFileScopeDeclarationNode()
  @JvmField val PARAMETER_DECLARATION: CsParameterDeclarationNode = CsParameterDeclarationNode()
  @JvmField val EXTERN_ALIAS_DIRECTIVE: CsExternAliasDirectiveStatementNode = CsExternAliasDirectiveStatementNode()
  @JvmField val USING_DIRECTIVE: CsUsingDirectiveStatementNode = CsUsingDirectiveStatementNode()
  /**
   * Role node types follow, up to NAMED_ARG_ID_ROLE; CONTEXTUAL_KEYWORD_WRAPPER among them is
   * typed with a role class despite its name.
   */
  @JvmField val DECLARATION_ID_ROLE: CsIdRoleNode = CsIdRoleNode()
  @JvmField val TYPE_USAGE_ROLE: CsTypeUsageRoleNode = CsTypeUsageRoleNode()
  @JvmField val METH_CALL_ROLE: CsMethCallRoleNode = CsMethCallRoleNode()
  @JvmField val FIELD_USAGE_ROLE: CsFieldUsageRoleNode = CsFieldUsageRoleNode()
  @JvmField val TUPLE_FIELD_ROLE: CsTupleFieldRoleNode = CsTupleFieldRoleNode()
  @JvmField val USING_LIST_ROLE: CsUsingListRoleNode = CsUsingListRoleNode()
  @JvmField val GENERIC_TYPE_ARG_LIST_ROLE: CsTypeArgListRoleNode = CsTypeArgListRoleNode()
  @JvmField val FUNCTION_POINTER_ARG_LIST_ROLE: CsFunctionPointerArgListRoleNode = CsFunctionPointerArgListRoleNode()
  @JvmField val NAMESPACE_ALIAS_ROLE: CsNamespaceAliasRoleNode = CsNamespaceAliasRoleNode()
  /**
   * The lambda parameter closure wraps each parameter in this role, and attribute declarations
   * parsed just before it stay outside the node.
   */
  @JvmField val LAMBDA_PARAMETER_ROLE: CsLambdaParameterRoleNode = CsLambdaParameterRoleNode()
  @JvmField val CONTEXTUAL_KEYWORD_WRAPPER: CsContextualKeywordRoleNode = CsContextualKeywordRoleNode()
  @JvmField val NAMED_ARG_ID_ROLE: CsNamedArgIdRoleNode = CsNamedArgIdRoleNode()
  /**
   * Plain string literals, interpolated literals and each part inside an interpolated literal get
   * separate expression node types.
   */
  @JvmField val STRING_EXPRESSION: CsStringExpressionNode = CsStringExpressionNode()
  @JvmField val LAMBDA_EXPRESSION: CsLamdaExpressionNode = CsLamdaExpressionNode()
  @JvmField val STRING_LITERAL_EXPRESSION: CsStringLiteralExpressionNode = CsStringLiteralExpressionNode()
  @JvmField val INTERPOLATED_STRING_LITERAL_EXPRESSION: CsInterpolatedStringLiteralExpressionNode = CsInterpolatedStringLiteralExpressionNode()
  @JvmField val INTERPOLATED_STRING_LITERAL_EXPRESSION_PART: CsInterpolatedStringLiteralExpressionPartNode = CsInterpolatedStringLiteralExpressionPartNode()
  @JvmField val SWITCH_EXPRESSION: CsSwitchExpressionNode = CsSwitchExpressionNode()
  @JvmField val NEW_EXPRESSION: CsNewExpressionNode = CsNewExpressionNode()
  /**
   * Built with no argument, so it takes the default cs:parent-list debug name.
   */
  @JvmField val PARENT_LIST: CsParentListNode = CsParentListNode()
  /**
   * Neither of these two has a declared type, so each field's type is inferred from its
   * constructor call.
   */
  @JvmField val DECONSTRUCTION_DEFINITION_LIST = CsDeconstructionDefinitionListNode()
  @JvmField val BRACKET_LIST = CsBracketListNode()
}
