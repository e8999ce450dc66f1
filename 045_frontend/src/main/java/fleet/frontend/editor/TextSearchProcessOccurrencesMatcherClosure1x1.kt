/*
 * Shows an error notification when a regex overflows the stack while matching file content.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.createOrReshowErrorNotification

internal class TextSearchProcessOccurrencesMatcherClosure1x1(
  private val regex: Regex?
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null regex is reported as <no pattern>.
    val pattern = regex?.pattern ?: "<no pattern>"
    // The second argument is a key built from the pattern, so each pattern gets its own key.
    scope.createOrReshowErrorNotification(
      "'$pattern' produced stack overflow when matching content of the file",
      "textSearch.soe.$pattern"
    )
  }
}
