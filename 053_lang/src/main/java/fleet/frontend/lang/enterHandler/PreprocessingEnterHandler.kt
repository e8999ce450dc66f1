/*
 * Base for Enter handlers that only preprocess.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor

abstract class PreprocessingEnterHandler : EnterHandler {
  /**
   * Final no-op, so subclasses cannot add post-Enter work.
   */
  final override suspend fun TransientEditor.postProcessEnter() {}
}
