/*
 * Describes a debugger variable for display and serialization, carrying name, value, type, icon,
 * separator and a list of text fragments; the shown title is rebuilt from those fragments on each
 * read, and the secondary constructors derive a single fragment when none is given.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

@Serializable
data class DebugVariablePresentation(
  val name: String?,
  val value: String?,
  val variableType: String?,
  override val icon: ProtocolIcon?,
  val separator: String?,
  override val hasChildren: Boolean,
  override val hint: String? = null,
  override val textFragments: TextFragments
) : DebugValuePresentation {

  override val title: String
    get() {
      // Fragment texts are concatenated with nothing between them, so one fragment yields exactly
      // its own text.
      return this.textFragments.fragments.joinToString(separator = "") { it.text }
    }

  /**
   * Always null.
   */
  override val description: String?
    get() = null

  /**
   * Null parts are dropped, and the type is wrapped as " {type} " before joining and trimming; for
   * example "x", " = ", "Int", "5" gives "x =  {Int} 5", and all-null parts give an empty
   * fragment.
   */
  constructor(name: String?,
              value: String?,
              variableType: String?,
              icon: ProtocolIcon?,
              separator: String?,
              hasChildren: Boolean,
              hint: String? = null) : this(name, value, variableType, icon, separator, hasChildren, hint,
                                           TextFragments(listOf(TextFragment(listOfNotNull(
                                             name,
                                             separator,
                                             variableType?.run { " {$this} " }, value
                                           ).joinToString("").trim())))
  )

  /**
   * The same presentation under the names some callers use: [tooltip] is the value, [kind] the type,
   * [attributes] the icon, [text] the separator and [hasArgs] whether it has children.
   */
  constructor(name: String?,
              tooltip: String?,
              kind: String?,
              attributes: ProtocolIcon?,
              text: String?,
              hasArgs: Boolean) : this(name, tooltip, kind, attributes, text, hasArgs, null)
}
