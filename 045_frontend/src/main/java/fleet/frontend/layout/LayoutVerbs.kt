package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.all
import fleet.frontend.navigation.ViewEntity
import fleet.navigation.common.api.ViewTypeId
import fleet.util.incrementAndGet

/** The entity and its ancestors, from the entity up to the root of its layout. */
private fun LayoutEntity.withAncestors(): List<LayoutEntity> = generateSequence(this) { it.parent }.toList()

/** Marks [layout] and its ancestors as the latest focused: focusCounter holds (distance to [layout], stamp). */
fun ChangeScope.updateLayoutFocusCounter(layout: LayoutEntity) {
  val stamp = focusedLayoutCounter.incrementAndGet()
  layout.withAncestors().forEachIndexed { depth, entity -> entity.focusCounter = depth to stamp }
}

/** Marks [layout] and its ancestors as the latest shown: useCounter holds (distance to [layout], stamp). */
fun ChangeScope.updateLayoutShowCounter(layout: LayoutEntity) {
  val stamp = useCounter.incrementAndGet()
  layout.withAncestors().forEachIndexed { depth, entity -> entity.useCounter = depth to stamp }
}

/**
 * Shows [layout]: each ancestor, from the nearest up, shows the child that leads to it (a tab
 * group activates the tab, a panel opens); then it is marked as shown and, with [ShowOpts.focus],
 * as focused.
 */
@JvmName("showLayout")
fun show(changeScope: ChangeScope, layout: LayoutEntity, opts: ShowOpts) {
  var child = layout
  var parent = layout.parent
  while (parent != null) {
    with(parent) { changeScope.showChild(child, opts) }
    child = parent
    parent = parent.parent
  }
  changeScope.updateLayoutShowCounter(layout)
  if (opts.focus) changeScope.updateLayoutFocusCounter(layout)
}

fun ChangeScope.show(layout: LayoutEntity, opts: ShowOpts) = show(this, layout, opts)

context(changeScope: ChangeScope)
@JvmName("showInContext")
fun LayoutEntity.show(opts: ShowOpts) = show(changeScope, this, opts)

/** Takes [layout] out of its parent, which then forgets it; the entity itself stays. */
@JvmName("detachLayout")
fun detach(changeScope: ChangeScope, layout: LayoutEntity) {
  val parent = layout.parent ?: return
  parent.detachChild(changeScope, layout.eid)
  layout.parent = null
}

fun ChangeScope.detach(layout: LayoutEntity) = detach(this, layout)

context(changeScope: ChangeScope)
@JvmName("detachInContext")
fun LayoutEntity.detach() = detach(changeScope, this)

/** The view of [viewTypeId] that was shown last, if any is open. */
fun lastShownView(viewTypeId: ViewTypeId<*>): ViewEntity<*>? =
  ViewEntity::class.all().filter { it.viewType.id == viewTypeId }.maxByOrNull { it.useCounter?.second ?: Long.MIN_VALUE }

/** The view of [viewTypeId] that had the focus last, if any is open. */
fun lastFocusedView(viewTypeId: ViewTypeId<*>): ViewEntity<*>? =
  ViewEntity::class.all().filter { it.viewType.id == viewTypeId }.maxByOrNull { it.focusCounter?.second ?: Long.MIN_VALUE }

/** The layout of the window that had the focus last. */
fun lastFocusedWindowLayout(): FleetWindowLayoutEntity = lastFocusedWindow().layout() as FleetWindowLayoutEntity

fun lastFocusedWindowLayoutOrNull(): FleetWindowLayoutEntity? = lastFocusedWindowOrNull()?.layoutOrNull() as? FleetWindowLayoutEntity

/** Gives [layout] the show stamp that [from] had, so a tab put in place of another keeps its recency. */
fun ChangeScope.setLayoutShowCounterFromAnotherLayout(layout: LayoutEntity, from: LayoutEntity) {
  layout.useCounter = from.useCounter
}
