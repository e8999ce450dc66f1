package fleet.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation

/**
 * Data class so two modifiers with the same block and flag compare equal.
 */
internal data class FocusDataModifier(
  val block: FocusDataContext.() -> Unit,
  private val override: Boolean,
) : ElnoviaModifier, ModifierLocalConsumer, ModifierLocalProvider<ActionContext> {
  // In a window that Compose lays out (no elnovia layout root, so no focus data node is emitted) the data reaches the
  // action context of the places below through the modifier local that action context collectors read. The parent's
  // context is read when this one's value is (not when the modifier is told of it: each row of a tree would run the
  // tree's data, which lists all its rows, again at each change); [parent] stands in only while it cannot be read.
  private var parent by mutableStateOf(ActionContext())
  private var parentScope: ModifierLocalReadScope? = null

  override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
    parentScope = scope
  }

  override val key: ProvidableModifierLocal<ActionContext> get() = ModifierLocalActionContext

  override val value: ActionContext
    get() {
      var context = currentParent(parentScope) ?: parent
      val dataContext = object : FocusDataContext, ReadScope by ReadScope.empty {
        override fun <FocusDataType, AggregateType> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? = context[key]

        override fun <FocusDataType, AggregateType> put(key: FocusDataKey<FocusDataType, AggregateType>, value: FocusDataType) {
          context = context.put(key, value)
        }
      }
      dataContext.block()
      return context
    }

  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit =
    @OptOutFromScopes {
      // when overriding, the data node is emitted after the wrapped content
      if (override) {
        content()
        this.focusData(block)
      }
      else {
        this.focusData(block)
        content()
      }
    }
}
