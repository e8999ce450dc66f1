package fleet.frontend.stickyLinesView

/** The click handler of a sticky row's text: runs the row's onClick. */
internal class StickyLinesViewStickyLineClosure1x1x2(private val onClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    onClick()
  }
}
