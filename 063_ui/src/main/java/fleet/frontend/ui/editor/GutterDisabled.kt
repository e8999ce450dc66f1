/*
 * An editor data key of type Unit, so it carries no value beyond its presence.
 */
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorDataKey

internal object GutterDisabled : EditorDataKey<Unit>
