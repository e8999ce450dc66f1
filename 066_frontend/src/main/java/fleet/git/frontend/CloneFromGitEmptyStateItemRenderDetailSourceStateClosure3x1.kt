/*
 * Initial value for the source input, built by createTextInputData with its default arguments.
 */
package fleet.git.frontend

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object CloneFromGitEmptyStateItemRenderDetailSourceStateClosure3x1 : () -> TextInputData {
    override fun invoke(): TextInputData = createTextInputData()
}
