/*
 * Key for storing a BraceMatcher over AST in document metadata.
 */
package fleet.frontend.lang

import andel.editor.DocumentMetaKey

import fleet.ast.AST

import elnovia.model.components.editor.BraceMatcher

internal object BraceMatcherDocumentMetaKey : DocumentMetaKey<BraceMatcher<AST<*>>>
