/*
 * Supplies a constant false for the header bar flag.
 */
package fleet.frontend.ui.layout.window


internal object WindowHeaderHeaderBarClosure : Function0<Boolean> {

  override fun invoke(): Boolean = false
}
