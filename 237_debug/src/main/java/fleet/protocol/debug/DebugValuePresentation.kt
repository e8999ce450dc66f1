/*
 * Contract for how a debug value is displayed: implementers supply title, hint, icon and
 * description, while the child flag and text fragments have defaults.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon

interface DebugValuePresentation {

  val title: String

  val hint: String?

  val icon: ProtocolIcon?

  val description: String?

  val hasChildren: Boolean get() = false

  /**
   * By default the text is just the title as a single fragment, so implementers override this to
   * split or style it.
   */
  val textFragments: TextFragments get() = TextFragments(listOf(TextFragment(title)))

}
