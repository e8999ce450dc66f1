package fleet.git.frontend

import elnovia.model.components.TextInputData

/**
 * A filtering list without a state of the caller's starts with nothing typed.
 */
internal object GitViewsCommonFilteringListClosure : () -> TextInputData {
  override fun invoke(): TextInputData = TextInputData()
}
