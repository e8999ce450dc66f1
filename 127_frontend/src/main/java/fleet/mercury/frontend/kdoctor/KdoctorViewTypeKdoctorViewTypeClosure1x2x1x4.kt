package fleet.mercury.frontend.kdoctor

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * Renders the tab by drawing KdoctorView for its request; the RenderOptions argument is never
 * read.
 */
internal class KdoctorViewTypeKdoctorViewTypeClosure1x2x1x4(private val tab: KdoctorTab) : Function2<ElnoviaContext, RenderOptions, Unit> {
  override fun invoke(context: ElnoviaContext, p2: RenderOptions) {
    fleet.mercury.frontend.kdoctor.KdoctorView(tab.request)
  }
}
