/*
 * Function object that maps a debug protocol TextFragment to its text.
 */
package fleet.frontend.debug

import fleet.protocol.debug.TextFragment

internal object DebugViewDebugValueCellRendererClosure2x1x1x1x1 : (TextFragment) -> CharSequence {
  override fun invoke(fragment: TextFragment): CharSequence {
    return fragment.text
  }
}
