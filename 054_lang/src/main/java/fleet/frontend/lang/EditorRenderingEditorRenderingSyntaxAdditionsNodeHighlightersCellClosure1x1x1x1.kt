/*
 * Exposes the SyntaxAdditionEntity::documentSyntax property reference.
 */
package fleet.frontend.lang

internal val EditorRenderingEditorRenderingSyntaxAdditionsNodeHighlightersCellClosure1x1x1x1 get() = SyntaxAdditionEntity::documentSyntax
