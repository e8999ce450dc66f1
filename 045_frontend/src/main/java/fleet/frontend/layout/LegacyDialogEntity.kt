/*
 * Defines a layout entity for dialogs and the change-scope helpers that show and close both these
 * dialogs and DialogEntity instances on a window root layout. Showing a dialog sets its parent to
 * the window and appends its eid to the window's overlayOrder. Closing detaches and deletes the
 * dialog if it still exists, and the PluginScope variants run that close as an async change. The
 * dialogs property and hasModalDialogs read overlayOrder back in its stored order.
 */
package fleet.frontend.layout

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred

interface LegacyDialogEntity : LayoutEntity {
  var closeOn: EnumSet<CloseOn>

  var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?

  var focusPolicy: DialogFocusPolicy
}

fun PluginScope.closeDialog(dialog: LegacyDialogEntity): Deferred<Unit> {
  return changeAsync {
    // The exists check runs inside the change, so a dialog that is already removed when the change
    // runs is skipped rather than closed again.
    if (dialog.exists()) {
      closeDialog(dialog)
    }
  }
}

fun PluginScope.closeDialog(dialog: DialogEntity<*>): Deferred<Unit> {
  return changeAsync {
    if (dialog.exists()) {
      closeDialog(dialog)
    }
  }
}

fun ChangeScope.showDialog(window: WindowRootLayoutEntity, dialog: LegacyDialogEntity) {
  dialog.parent = window
  // Appending puts the dialog last in overlayOrder, and dialogs and hasModalDialogs walk that list
  // in this order.
  window.overlayOrder = window.overlayOrder.addLast(dialog.eid)
}

/** Shows [dialog] on top of this window's root layout. */
context(changeScope: ChangeScope)
fun WindowEntity.showDialog(dialog: LegacyDialogEntity) = changeScope.showDialog(layout(), dialog)

/**
 * Returns all shown dialogs with given [key].
 * Parent window filtered by [window] if given,
 * otherwise all windows are used.
 */
fun <T : Entity> shownDialogs(key: DialogKey<T>, window: WindowRootLayoutEntity? = null): List<DialogEntity<T>> {
  // Finds every DialogEntity whose key equals key and keeps those that have a parent. For example,
  // with window null a dialog parented to any window is kept, while a detached one with a null
  // parent is dropped.
  return lookup(DialogEntity<T>::key, key).filter { dialog ->
    dialog.parent != null && (window == null || dialog.parent == window)
  }
}

/**
 * Shows a new [DialogEntity] built with given [userEntity] that has [key].
 */
fun <T : Entity> ChangeScope.showDialog(
  window: WindowRootLayoutEntity,
  key: DialogKey<T>,
  userEntity: T,
  closeOn: EnumSet<CloseOn> = EnumSet.allOf<CloseOn>(),
  focusPolicy: DialogFocusPolicy = DialogFocusPolicy.MODAL,
  defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)? = null,
) {
  new(DialogEntity::class) {
    // The class literal cannot carry T, so the new entity is cast to DialogEntity<T> before the
    // typed key and userEntity are assigned.
    @Suppress("UNCHECKED_CAST")
    val created = this as DialogEntity<T>
    created.key = key
    created.defaultAction = defaultAction
    created.closeOn = closeOn
    created.focusPolicy = focusPolicy
    created.userEntity = userEntity
  }.also { dialog ->
    dialog.parent = window
    window.overlayOrder = window.overlayOrder.addLast(dialog.eid)
  }
}

/** Shows a new [DialogEntity] of [key] on top of this root layout. */
context(changeScope: ChangeScope)
@JvmName("showDialogInContext")
fun <T : Entity> WindowRootLayoutEntity.showDialog(
  key: DialogKey<T>,
  userEntity: T,
  closeOn: EnumSet<CloseOn> = EnumSet.allOf<CloseOn>(),
  focusPolicy: DialogFocusPolicy = DialogFocusPolicy.MODAL,
  defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)? = null,
) = changeScope.showDialog(this, key, userEntity, closeOn, focusPolicy, defaultAction)

fun ChangeScope.closeDialog(dialog: LegacyDialogEntity) {
  if (dialog.exists()) {
    // The exists guard makes a second close of the same dialog a no-op, so it never detaches or
    // deletes an entity that is already gone.
    detach(dialog)
    delete(dialog)
  }
}

fun ChangeScope.closeDialog(dialog: DialogEntity<*>) {
  if (dialog.exists()) {
    detach(dialog)
    delete(dialog)
  }
}

val WindowRootLayoutEntity.dialogs: List<LayoutEntity>
  get() = overlayOrder.mapNotNull { eid -> entity(eid) as? LegacyDialogEntity ?: entity(eid) as? DialogEntity<*> }

fun WindowRootLayoutEntity.hasModalDialogs(): Boolean {
  // Each dialog is checked as both types because the list mixes them, and an empty overlay gives
  // false.
  return this.dialogs.any { (it as? LegacyDialogEntity)?.focusPolicy == DialogFocusPolicy.MODAL || (it as? DialogEntity<*>)?.focusPolicy == DialogFocusPolicy.MODAL }
}
