package fleet.frontend.navigation

import elnovia.model.ActionContext
import elnovia.model.LastAppearedDataKey

/**
 * What the navigation actions need from the focused place: [f] computes the targets for the action
 * context; [requestFocus] and [preview] say how the targets are shown, [requireSmartMode] whether
 * indexes must be ready, and [navigationProcessName] names the work while it waits for them.
 */
class NavigationData(
  val requestFocus: Boolean = true,
  val preview: Boolean = true,
  val requireSmartMode: Boolean = false,
  val navigationProcessName: String = "Navigation",
  val f: suspend (ActionContext) -> List<NavigationParameters>,
)

/** The form whose targets are [navigationParameters]; a place that is not [navigable] does not take focus. */
@JvmName("navigationDataNavigable")
fun NavigationData(navigable: Boolean, navigationParameters: suspend (ActionContext) -> List<NavigationParameters>): NavigationData =
  NavigationData(requestFocus = navigable, f = navigationParameters)

/** The form whose targets are [resolveComparison], shown in the preview tab when [isPreview]. */
@JvmName("navigationDataIsPreview")
fun NavigationData(resolveComparison: suspend (ActionContext) -> List<NavigationParameters>, isPreview: Boolean): NavigationData =
  NavigationData(preview = isPreview, f = resolveComparison)

/** The form whose targets are [providePreviousNavigationParameters], shown in the preview tab when [isTemporary]. */
@JvmName("navigationDataIsTemporary")
fun NavigationData(isTemporary: Boolean, providePreviousNavigationParameters: (ActionContext) -> List<NavigationParameters>): NavigationData =
  NavigationData(preview = isTemporary) { providePreviousNavigationParameters(it) }

/** The form whose targets are [targetPosition], which may suspend to compute them; the target takes focus when [requestFocus]. */
@JvmName("navigationDataTargetPosition")
fun NavigationData(targetPosition: suspend (ActionContext) -> Iterable<NavigationParameters>, requestFocus: Boolean): NavigationData =
  NavigationData(requestFocus = requestFocus) { targetPosition(it).toList() }

/** The form whose targets are [parameters]; the target is shown with focus when [shouldShow]. */
@JvmName("navigationDataShouldShow")
fun NavigationData(shouldShow: Boolean, parameters: suspend (ActionContext) -> Iterable<NavigationParameters>): NavigationData =
  NavigationData(requestFocus = shouldShow) { parameters(it).toList() }

/** Navigation data with the fixed targets [parameters]. */
fun navigationData(vararg parameters: NavigationParameters): NavigationData =
  NavigationData { parameters.toList() }

object NavigationDataKeys {
  val navigationData: LastAppearedDataKey<NavigationData> = LastAppearedDataKey("fleet.frontend/navigation-data")

  @Suppress("PropertyName")
  @get:JvmName("navigationDataKey")
  val NavigationData: LastAppearedDataKey<NavigationData> get() = navigationData
}
