/*
 * A one-argument closure that ignores its context and returns Unit without any effect.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ElnoviaContext

internal object ListWithPreviewInnerListWithPreviewClosure3 : Function1<ElnoviaContext, Unit> {
  override operator fun invoke(memo: ElnoviaContext) {
    return
  }
}
