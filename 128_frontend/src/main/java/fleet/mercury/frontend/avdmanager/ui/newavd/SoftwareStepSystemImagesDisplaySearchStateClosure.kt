/*
 * Factory that builds a fresh TextInputData through createTextInputData on every invocation.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object SoftwareStepSystemImagesDisplaySearchStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData()
  }
}
