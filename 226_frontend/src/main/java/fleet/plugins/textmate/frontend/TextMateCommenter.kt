package fleet.plugins.textmate.frontend

import fleet.frontend.lang.commenter.Commenter

/**
 * Returns null when the comment information cannot support a commenter, so callers must handle
 * absence.
 */
fun tmCommenter(commentInformation: CommentInformation) : Commenter<*>? {
  return if (commentInformation.canCreateCommenter())
    TextMateCommenter(commentInformation)
  else null
}
