/*
 * Callback object whose invocation does nothing and returns Unit.
 */
package fleet.plugins.space.view

internal object AddAccountDialogSignInToSpaceViewClosure : () -> Unit {
  override fun invoke() {}
}
