package fleet.mercury.frontend.kdoctor

import androidx.compose.runtime.Composable
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * A composable render function for a kdoctor tab that ignores the render options and draws
 * KdoctorView for the tab's request.
 */
internal class KdoctorViewTypeKdoctorViewTypeClosure1x2x1x4(private val tab: KdoctorTab) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, p2: RenderOptions) {
    context.KdoctorView(tab.request)
  }
}
