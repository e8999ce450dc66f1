/*
 * Draws the leading part of one settings row and then that setting's editor, as a composable
 * lambda over a row scope that keeps all its inputs as constructor values. A modified setting gets
 * a slot that shows a reset button while the row is hovered, then a colored marker bar. An
 * unmodified setting gets blank space of the same width. The editor is the custom view when one is
 * given, or else the schema-based renderer. Both are indented and enabled according to the
 * optional dependency.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.TinyGhostButton
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.CustomSettingsKeyView
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.SettingsDependency
import fleet.frontend.settings.alignmentGap
import fleet.frontend.settings.enabled
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.Schema
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

/**
 * Reading isHoveredDelegate.value inside invoke makes this content recompose whenever hover
 * changes, so the reset button appears and disappears with the pointer.
 */
internal class SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1x1(
  private val changed: Boolean,
  private val presentableOptionNames: ((LazySettingsDocument) -> Map<Any?, String>)?,
  private val lazyDocument: LazySettingsDocument,
  private val defaultValue: Any?,
  private val pluginScope: PluginScope,
  private val settingsKey: SettingsKey<*>,
  private val resetCommand: StateCell<Any?>,
  private val extraGap: Dp,
  private val dependency: SettingsDependency<*>?,
  private val customUI: CustomSettingsKeyView?,
  private val textMatcher: TextMatching.Matcher,
  private val property: SettingProperty,
  private val schema: Schema,
  private val isHoveredDelegate: State<Boolean>,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope) {
    // The row scope passed in must also be a ElnoviaContext, or this cast throws; the Elnovia helpers
    // below need that context.
    with(row as ElnoviaContext) {
      if (changed) {
        // Modified setting: reset button while hovered, then a colored marker bar
        if (isHoveredDelegate.value) {
          // The button keeps the 16 dp of the spacer below: the word that our icon-only buttons show (the tooltip's
          // text) would push the mark and the control aside while the row is hovered.
          withModifier(Modifier.padding(top = 4.dp).width(16.dp)) {
            // The label falls back to the raw default when there is no name mapper or the map has
            // no entry for it, so a null default reads "null".
            val defaultPresentation = presentableOptionNames?.invoke(lazyDocument)?.get(defaultValue) ?: defaultValue
            withTooltip("Reset to default: $defaultPresentation") {
              // The click is handled by a separate closure that receives the plugin scope, key,
              // document, default value and reset cell.
              TinyGhostButton(
                IconKeys.reset,
                onClick = SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1x1x1x1x1(pluginScope, settingsKey, lazyDocument,
                                                                                            defaultValue, resetCommand))
            }
          }
        }
        else {
          Spacer(Modifier.width(16.dp))
        }
        Spacer(Modifier.width(6.dp))
        Box(Modifier.background(theme[ThemeKeys.settingsModifiedIndicator], RoundedCornerShape(2.dp)).size(2.dp, 24.dp))
        // The widths add up to 16 + 6 + 2 + 8 = 32 dp plus extraGap, which equals the unmodified
        // branch, so editors line up across rows.
        Spacer(Modifier.width(8.dp + extraGap))
      }
      else {
        Spacer(Modifier.width(32.dp + extraGap))
      }
      // Without a dependency, the editor is enabled and gets no extra start padding.
      val isEnabled = dependency?.enabled() ?: true
      val padding = dependency?.alignmentGap() ?: 0.dp
      withModifier(Modifier.padding(start = padding)) {
        val customUI = customUI
        if (customUI != null) {
          customUI.render.invoke(this, lazyDocument, textMatcher, resetCommand)
        }
        else {
          // Without a custom view, the property must be SettingProperty.FromKey, otherwise this
          // cast throws.
          renderBySchema((property as SettingProperty.FromKey).key, lazyDocument, schema, textMatcher,
                         resetCommand = resetCommand, enabled = isEnabled)
        }
      }
    }
  }
}
