package fleet.frontend.ui.editor

import fleet.frontend.util.ValidationError

/**
 * The header input starts without a validation error.
 */
internal object NewFileTabViewNewFileTabHeaderViewErrorStateClosure2x1 : () -> ValidationError? {
  override fun invoke(): ValidationError? = null
}
