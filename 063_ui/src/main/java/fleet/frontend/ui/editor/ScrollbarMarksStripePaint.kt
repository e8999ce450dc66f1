/*
 * Mapping function for the paint cache: it resolves a diff stripe's color key through the theme
 * into a Skia Paint.
 */
package fleet.frontend.ui.editor

import fleet.compose.theme.toPaint
import elnovia.model.Theme
import org.jetbrains.skia.Paint

internal class ScrollbarMarksStripePaint(private val theme: Theme,
                                        private val stripe: EditorStripeDiff.Stripe
) : Function1<Any, Paint> {
  override fun invoke(it: Any): Paint {
    return theme[stripe.color].toPaint()
  }
}
