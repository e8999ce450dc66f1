package fleet.frontend.filetree

import fleet.frontend.util.ValidationError

/**
 * Initial error state: no validation error when a rename starts.
 */
internal object WorkspaceTreeRenameTreeItemErrorStateClosure: (() -> ValidationError?) {
  override fun invoke(): ValidationError? {
    return null
  }
}
