/*
 * Typed key for storing or reading a FileAddress in editor data.
 */
package fleet.frontend.ui.editor

import fleet.api.FileAddress

import elnovia.ui.components.editor.EditorDataKey

internal object FileAddressEditorDataKey : EditorDataKey<FileAddress>
