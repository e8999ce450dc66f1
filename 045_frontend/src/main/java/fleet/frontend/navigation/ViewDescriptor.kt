/*
 * Bundles what a view needs into one immutable value: a composable renderer, optional shared
 * layout id and entity, header, closing-policy and status-bar descriptors, state getters and
 * navigation support.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.SharedLayoutId

import elnovia.ElnoviaContext

/**
 * T ties together the types of stateGetter, persistentStateGetter and navigatorFactory, so all
 * three must use the same state type.
 */
data class ViewDescriptor<T>(
  val renderer: @Composable ElnoviaContext.(RenderOptions) -> Unit,
  val sharedLayoutId: SharedLayoutId?,
  val saveSensitive: Boolean,
  val headerDescriptor: ViewHeaderDescriptor,
  val closingPolicyDescriptor: ViewClosingPolicyDescriptor,
  val statusBarDescriptor: ViewStatusBarDescriptor,
  val entity: Entity?,
  val stateGetter: () -> T,
  val persistentStateGetter: () -> T,
  val actionContextBuilder: (FocusDataContext.() -> Unit)?,
  val navigatorFactory: NavigationSupport<T>,
)
