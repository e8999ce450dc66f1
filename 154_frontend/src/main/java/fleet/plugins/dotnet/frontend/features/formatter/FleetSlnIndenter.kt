/*
 * Indents solution files by running calculateSlnIndent over the zero-width range offset..offset
 * and returning the first indent, or null when none comes back.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.formatter.FleetTextContent

object FleetSlnIndenter : Indenter {
  /**
   * The typing settings and path are not passed on, because solution indents use fixed tab
   * settings inside calculateSlnIndent.
   */
  override fun indent(
    offset: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
    mode: IndentingMode,
  ): Indent? = calculateSlnIndent(root, FleetTextContent(text), offset, offset).firstOrNull()
}
