package elnovia.ui.core

import androidx.compose.ui.geometry.Offset

enum class ScrollHandlingPolicy {
	DEFAULT,
	ALWAYS_HORIZONTAL,
	ALWAYS_VERTICAL;

	//not all events are compatible with all policies;
	//let's say we want to respect "always horizontal" policy, we won't
	//be interested in responding to vertical events
	fun isCompatibleWith(direction: ScrollDirection): Boolean {
		// Only DEFAULT accepts every direction, including BOTH.
		return when (this) {
			DEFAULT -> true
			ALWAYS_HORIZONTAL -> direction == ScrollDirection.HORIZONTAL
			ALWAYS_VERTICAL -> direction == ScrollDirection.VERTICAL
		}
	}

	//maps the dx and dy changes to the axis of this policy
	//(for example, a purely vertical delta becomes horizontal
	//under an "always horizontal" policy)
	fun actualDelta(dx: Float, dy: Float): Offset {
		val actualDeltaX: Float
		val actualDeltaY: Float

		when {
			//shortcircuit
			dx == 0.0F && dy == 0.0F -> return Offset.Zero

			this == DEFAULT -> {
				actualDeltaX = dx
				actualDeltaY = dy
			}

			// Only a purely vertical delta is remapped: dx=0, dy=5 gives (5, 0).
			this == ALWAYS_HORIZONTAL && dx == 0.0F -> {
				actualDeltaX = dy
				actualDeltaY = 0.0F
			}

			// Only a purely horizontal delta is remapped: dx=3, dy=0 gives (0, 3).
			this == ALWAYS_VERTICAL && dy == 0.0F -> {
				actualDeltaX = 0.0F
				actualDeltaY = dx
			}

			else -> {
				actualDeltaX = dx
				actualDeltaY = dy
			}
		}

		return Offset(actualDeltaX, actualDeltaY)
	}
}
