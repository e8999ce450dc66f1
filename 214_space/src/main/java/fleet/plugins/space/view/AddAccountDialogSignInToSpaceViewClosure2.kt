/*
 * Second no-op callback object; calling it has no effect.
 */
package fleet.plugins.space.view

internal object AddAccountDialogSignInToSpaceViewClosure2 : () -> Unit {
  override fun invoke() {}
}
