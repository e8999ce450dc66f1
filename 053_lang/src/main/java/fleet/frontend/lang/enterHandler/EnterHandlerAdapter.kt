/*
 * Splits Enter handling into a check and an action. The result of doPreprocess, kept in
 * isApplicable, decides whether doPostprocess runs, so preprocessEnter must be called first.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

abstract class EnterHandlerAdapter : EnterHandler {
  private var isApplicable = true
  final override suspend fun TransientEditor.preprocessEnter() {
    isApplicable = doPreprocess()
  }

  final override suspend fun TransientEditor.postProcessEnter() {
    if (isApplicable) doPostprocess()
  }

  abstract suspend fun TransientEditor.doPreprocess(): Boolean
  abstract suspend fun TransientEditor.doPostprocess()
}
