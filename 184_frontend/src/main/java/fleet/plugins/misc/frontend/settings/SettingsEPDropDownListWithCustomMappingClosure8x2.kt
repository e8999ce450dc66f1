package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ItemCellColors
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListItemSelectable

/**
 * The dropdown and its optional details stack vertically, and each list callback is passed through
 * unchanged except onChange and selectedItemFn.
 */
internal class SettingsEPDropDownListWithCustomMappingClosure8x2(private val variants : List<Any?>,
                                                                 private val oldValue : Any?,
                                                                 private val pluginScope : PluginScope,
                                                                 private val set : (PluginScope, Any?) -> Unit,
                                                                 private val heightKeyFn : (item: Any?, opts: ListItemOpts) -> Any?,
                                                                 private val selectableFn : Function2<Any?, ListItemOpts, ListItemSelectable>,
                                                                 private val selectedItemFn : Function3<ElnoviaContext?, () -> Unit, Any?, ItemCellColors>,
                                                                 private val renderFn : Function3<ElnoviaContext, Any?, ListItemOpts, Unit>,
                                                                 private val details : (ElnoviaContext.() -> Unit)?,
                                                                 ) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      Row {
        // The weight of 1 lets the dropdown take all remaining width in its row.
        dropDownList(variants, oldValue, Modifier.weight(1f),
                     onChange = SettingsEPDropDownListWithCustomMappingClosure8x2x1x1(pluginScope, set),
                     heightKeyFn = heightKeyFn,
                     selectableFn = selectableFn,
                     selectedItemFn = SettingsEPDropDownListWithCustomMappingClosure8x2x1x2(selectedItemFn, oldValue),
                     renderFn = renderFn)
      }
      // The details row is only shown when details are provided
      details?.let {
        // The 5 dp gap is added only together with the details row, so without details no trailing
        // space is left.
        Spacer(Modifier.height(5.dp))
        Row(content = SettingsEPDropDownListWithCustomMappingClosure8x2x2x1(it))
      }
    }
  }
}
