/*
 * Draws one setting's row and tracks whether the pointer hovers over it. An interaction source is
 * remembered across recompositions, and its hover state is collected as a State that is passed to
 * the row content along with the captured setting data. The option names are resolved once per
 * invocation by calling the composable lambda, and the result is copied into a HashMap. The
 * content then receives a plain function that returns that same map for any document it is given.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.CustomSettingsKeyView
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.SettingsDependency
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.Schema

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.remember

internal class SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1(private val changed: Boolean, private val presentableOptionNames: @Composable (LazySettingsDocument) -> Map<Any, String>, private val lazyDocument: LazySettingsDocument, private val defaultValue: Any?, private val pluginScope: PluginScope, private val settingsKey: SettingsKey<*>, private val resetCommand: StateCell<Any?>, private val extraGap: Dp, private val dependency: SettingsDependency<*>?, private val customUI: CustomSettingsKeyView?, private val textMatcher: TextMatching.Matcher, private val property: SettingProperty, private val schema: Schema) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 84)
    // Remembering the source keeps the same instance across recompositions; a fresh source on each
    // pass would lose the hover events recorded so far.
    val interactionSource = context.remember { MutableInteractionSource() }
    Runtime.exitScope(context)
    // This State flips when the pointer enters or leaves the row, and the row content reads it to
    // react to hovering.
    val isHovered: State<Boolean> = interactionSource.noriaCollectIsHoveredAsState(context)
    // The option names are composed here, where composition runs; the row content reads them for
    // its document.
    val optionNames: Map<Any?, String> = HashMap(presentableOptionNames(lazyDocument))
    // The argument is ignored, so every document maps to the names built from lazyDocument.
    val presentableOptionNamesOfDocument: (LazySettingsDocument) -> Map<Any?, String> = { optionNames }
    Runtime.enterScope(context, 95)
    // The same interactionSource feeds both hoverable and isHovered, which links hover events to
    // the State read by the content.
    val modifier = Modifier.hoverable(interactionSource = interactionSource)
    // row content is keyed on every captured value
    context.Row(modifier = modifier, content = Runtime.closure(arrayOf<Any?>(changed, presentableOptionNames, lazyDocument, defaultValue, pluginScope, settingsKey, resetCommand, extraGap, dependency, customUI, textMatcher, property, schema),
      SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1x1(changed, presentableOptionNamesOfDocument, lazyDocument, defaultValue, pluginScope, settingsKey, resetCommand, extraGap, dependency, customUI, textMatcher, property, schema, isHovered)))
    // Closes the scope opened before the modifier, so calls stay balanced in pairs.
    Runtime.exitScope(context)
  }
}
