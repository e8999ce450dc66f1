package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp

/** One of the two parts of a split. */
enum class SplitPart { FIRST, SECOND }

/**
 * Where the splitter of a split stands: as the share of the first part, or as the length of the
 * preserved part (null until the user drags it).
 */
sealed class SplitState {
  data class Ratio(val ratio: Float) : SplitState()

  data class Part(val partLength: Dp? = null) : SplitState()

  companion object {
    /** The state a split with this policy starts in. */
    fun fromPolicy(policy: StretchPolicy): SplitState = when (policy) {
      is StretchPolicy.Ratio -> Ratio(policy.initialRatio)
      is StretchPolicy.PartPreserve -> Part(null)
    }
  }
}
