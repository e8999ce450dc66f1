package fleet.frontend.ui.editor

import fleet.frontend.util.ValidationError

/**
 * A new row starts without a validation error.
 */
internal object NewFileTabViewNewFileTabViewErrorStateClosure1x1x1x1 : () -> ValidationError? {
  override fun invoke(): ValidationError? = null
}
