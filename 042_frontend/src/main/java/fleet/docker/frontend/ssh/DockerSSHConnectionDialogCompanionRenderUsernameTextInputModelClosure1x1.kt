/*
 * Returns a new TextInputData from createTextInputData on every call; it is a stateless singleton
 * factory with no captured state.
 */
package fleet.docker.frontend.ssh

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object DockerSSHConnectionDialogCompanionRenderUsernameTextInputModelClosure1x1 : () -> TextInputData {
    override fun invoke(): TextInputData = createTextInputData()
}
