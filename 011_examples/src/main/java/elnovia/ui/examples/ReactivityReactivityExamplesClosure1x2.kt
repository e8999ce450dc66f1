/*
 * Builds an example row of square cells in which editable integer inputs feed cells that add pairs
 * of them. inputState keeps a remembered mutable Int, shows it in a bordered text input and
 * returns the state object. sumCell builds a remembered cell from two such states, tracks how
 * often it is evaluated in reevalCount, and shows it inside padded, fixed-size modifiers. invoke
 * creates six empty AtomicReference slots, four for input states and two for sum cells, and hands
 * them with the cell size to the row content.
 */
package elnovia.ui.examples

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.runtime.ComposeCell
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import java.util.concurrent.atomic.AtomicReference

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.withModifier

object ReactivityReactivityExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
	@Composable
	override fun invoke(example: ElnoviaContext) {
		val cellWidth = 80.dp
		// Cells are square, so both sides are 80.dp.
		val cellHeight = cellWidth
		// filled in by the row content: the input states and the sum cells
		val e1 = AtomicReference<State<Int>?>()
		val e2 = AtomicReference<State<Int>?>()
		val e3 = AtomicReference<State<Int>?>()
		val e4 = AtomicReference<State<Int>?>()
		val s1 = AtomicReference<ComposeCell<Int>?>()
		val s2 = AtomicReference<ComposeCell<Int>?>()
		// This method never reads or sets the reference slots itself; only the row content
		// receives them.
		example.Row(
			verticalAlignment = Alignment.CenterVertically,
			content = ReactivityReactivityExamplesClosure1x2x1(cellHeight, e1, e2, e3, e4, cellWidth, s1, s2),
		)
	}

	@Composable
	internal fun ElnoviaContext.inputState(
		cellWidth: Dp,
		cellHeight: Dp,
		initialValue: Int,
	): State<Int> {
		// remember keeps the state across recompositions, so initialValue applies only on the
		// first composition and typed values survive.
		val value = remember { mutableStateOf(initialValue) }
		// The modifiers fix the size first, then pad 8.dp inside it, so the rounded border is
		// drawn within the padded area.
		Row(
			modifier = Modifier
				.size(cellWidth, cellHeight)
				.padding(8.dp, 8.dp)
				.border(Thickness.regular, theme[ThemeKeys.textPrimary], RoundedCornerShape(8.dp)),
			verticalAlignment = Alignment.CenterVertically,
		) {
			textInput(
				stringState = value.value.toString(),
				modifier = Modifier.weight(1f),
				onValueChange = ReactivityReactivityExamplesInputStateClosure1x2x1x1(value),
			)
		}

		// The state object is returned rather than its value, so callers can read the current
		// number later.
		return value
	}

	@Composable
	internal fun ElnoviaContext.sumCell(
		cellWidth: Dp,
		cellHeight: Dp,
		expr1: State<Int>,
		expr2: State<Int>,
	): ComposeCell<Int> {
		// counts how often the sum gets re-evaluated
		val reevalCount = state(ReactivityReactivityExamplesSumCellReevalCountClosure1x2x1)
		// The body reads both states each time it runs and adds them; for example, inputs 3 and 4
		// give 7.
		val sumThunk = rememberCell {
			reevalCount.update(ReactivityReactivityExamplesSumCellSumThunkClosure1x2x1x1)
			val val1 = expr1.value
			val val2 = expr2.value
			// Int values are never null, so the sum is always there.
			val1 + val2
		}
		// reevalCount is also updated from a side effect, separately from the cell body.
		sideEffect { reevalCount.update(ReactivityReactivityExamplesSumCellClosure1x2x1x1) }
		withModifier(
			modifier = Modifier.padding(8.dp, 8.dp),
		) {
			withModifier(
				modifier = Modifier.size(cellWidth, cellHeight),
				ReactivityReactivityExamplesSumCellClosure1x2x2x1(reevalCount, sumThunk),
			)
		}

		// Callers get the cell itself, so they can read the sum or pass it on.
		return sumThunk
	}
}
