/*
 * Declares a notification kind that inherits every EditorPopupEntity member unchanged.
 */
package fleet.frontend.editor.components

interface EditorNotificationEntity : EditorPopupEntity
