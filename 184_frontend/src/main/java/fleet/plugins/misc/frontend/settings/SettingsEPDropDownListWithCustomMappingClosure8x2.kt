/*
 * Builds a settings editor column holding a weighted drop-down list of variants and, when details
 * are supplied, an extra row beneath it. The list's current selection comes from oldValue. A pick
 * is handed to a closure built from pluginScope and set, and the selected item's look comes from a
 * closure built from selectedItemFn and oldValue. Height keys, selectability and item rendering go
 * straight to dropDownList.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Colors
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.dropDownList
import elnovia.ui.components.list.ListItemOpts

/**
 * T is bounded by Any, so every variant is non-null, while oldValue may be null.
 */
internal class SettingsEPDropDownListWithCustomMappingClosure8x2<T : Any>(private val variants : List<T>,
                                                                 private val oldValue : T?,
                                                                 private val pluginScope : PluginScope,
                                                                 private val set : suspend (T) -> Unit,
                                                                 private val heightKeyFn : ReadScope.(T) -> Any?,
                                                                 private val selectableFn : ReadScope.(T) -> Boolean,
                                                                 private val selectedItemFn : @Composable RowScope.(T, Colors) -> Unit,
                                                                 private val renderFn : @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
                                                                 private val details : (@Composable ElnoviaContext.() -> Unit)?,
                                                                 ) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // A column laid out from a view context is that context too.
    with(column as ElnoviaContext) {
      Row {
        // weight(1f) gives the list all the width its row has left, which is the full row here
        // since the list is the row's only child.
        dropDownList(variants, oldValue, Modifier.weight(1f),
                     onSelect = SettingsEPDropDownListWithCustomMappingClosure8x2x1x1(pluginScope, set),
                     heightKeyFn = heightKeyFn,
                     selectableFn = selectableFn,
                     selectedItemFn = SettingsEPDropDownListWithCustomMappingClosure8x2x1x2(selectedItemFn, oldValue),
                     renderFn = renderFn)
      }
      // The details row is only shown when details are provided
      details?.let {
        // A 5dp gap keeps the details row apart from the list above it.
        Spacer(Modifier.height(5.dp))
        // The details content is wrapped so that it runs inside the new row.
        Row(content = SettingsEPDropDownListWithCustomMappingClosure8x2x2x1(it))
      }
    }
  }
}
