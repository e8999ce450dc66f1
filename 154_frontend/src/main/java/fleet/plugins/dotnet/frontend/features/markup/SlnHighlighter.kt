/*
 * Maps a solution-file syntax node to the text attribute key that colours it, or to null to leave
 * it plain. The parent node's type is checked first and takes precedence over the node's own token
 * type. The token type is examined only when the parent matches none of those cases. Nodes whose
 * type is not an IElementType are never coloured.
 */
package fleet.plugins.dotnet.frontend.features.markup

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken

import elnovia.model.getEditorScheme
import elnovia.model.components.editor.TextAttributesKey

fun slnNodeHighlighter(node: SyntaxNode): TextAttributesKey? =
  when (val type = node.type) {
    is IElementType ->
      when (val parentType = node.parent()?.type) {
          // Any token inside a major-version node gets the comment key, whatever its own type.
          SlnNode.MAJOR_VERSION ->
            getEditorScheme().comment
          SlnNode.FILE_FORMAT_VERSION,
          SlnNode.MINIMAL_FULL_VERSION,
          SlnNode.FULL_VERSION ->
            getEditorScheme().commentDoc
          SlnNode.PROJECT_PATH ->
            getEditorScheme().`class`
          else ->
            when (type) {
              // Kotlin tests these branches in order, so these four markers get
              // functionDeclaration even if KEYWORDS also lists them.
              SlnToken.postProject,
              SlnToken.preProject,
              SlnToken.preSolution,
              SlnToken.postSolution ->
                getEditorScheme().functionDeclaration
              in SlnToken.KEYWORDS ->
                getEditorScheme().keyword
              SlnToken.text ->
                getEditorScheme().field
              SlnToken.version,
              SlnToken.number,
              SlnToken.textGuid,
              SlnToken.guid ->
                getEditorScheme().number
              // Punctuation tokens and bool share the struct key.
              SlnToken.comma,
              SlnToken.or,
              SlnToken.asterisk,
              SlnToken.bool,
              SlnToken.dot,
              SlnToken.eq ->
                getEditorScheme().struct
              SlnToken.sharp ->
                getEditorScheme().comment
              // An id is coloured as a class only under a section attribute; anywhere else it
              // stays uncoloured.
              SlnToken.id ->
                when (parentType) {
                  SlnNode.SECTION_ATTRIBUTE ->
                    getEditorScheme().`class`
                  else ->
                    null
                }
              else ->
                null
            }
        }
    else -> null
  }
