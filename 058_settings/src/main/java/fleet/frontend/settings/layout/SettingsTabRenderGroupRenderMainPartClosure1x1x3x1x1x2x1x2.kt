/*
 * Renders a setting of the Other kind indented 32dp from the start edge. Drawing is delegated to
 * that property's own render, which receives the location, the text matcher and the cell that
 * holds the failed-validation list.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup

import kotlinx.collections.immutable.PersistentSet

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.withModifier

/**
 * The property must be SettingProperty.Other, because invoke casts it and a different subtype
 * throws ClassCastException.
 */
internal class SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x2(private val property: SettingProperty, private val settingsLocation: Location, private val textMatcher: TextMatching.Matcher, private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 96)
    val modifier = Modifier.padding(start = 32.dp)
    // The four captured values are passed through unchanged and also serve as the closure's keys.
    context.withModifier(modifier, Runtime.closure(arrayOf<Any?>(property, settingsLocation, textMatcher, failedValidationListState)) { withModifierContext: ElnoviaContext ->
      (property as SettingProperty.Other).render(withModifierContext, settingsLocation, textMatcher, failedValidationListState)
    })
    Runtime.exitScope(context)
  }
}
