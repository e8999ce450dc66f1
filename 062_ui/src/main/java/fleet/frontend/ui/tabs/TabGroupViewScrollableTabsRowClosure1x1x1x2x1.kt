/*
 * Draws a tab group's row of tabs inside a scroll-anchor-preserving container tied to a durable
 * scroll state. The single invoke method passes the captured tab group, drag-and-drop state,
 * active-tab scroll target, coordinates reference and scroll state into a nested lambda. That
 * lambda remembers an interaction source and a boolean state across recompositions, then tracks
 * hover through the source. It subscribes a window listener to the boolean and lays out a
 * focus-bound, full-height, hoverable Row whose content receives all of these values.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates

import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabGroupEntity
import fleet.util.AtomicRef

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.loadAny
import elnovia.impl.storeAny
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollAnchorPreserver
import elnovia.ui.events.windowSubscription

/**
 * Implements a composable one-argument function, so an instance can be handed anywhere an
 * (ElnoviaContext) -> Unit content lambda is expected; the five constructor values are its only
 * inputs.
 */
internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1(private val durableScrollState: StateCell<ScrollState>, private val tabGroup: TabGroupEntity, private val tabsDndState: TabsDndState, private val activeTabScrollTarget: MutableState<ScrollTarget?>, private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates?>>) : Lambda<Unit>(1), @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    // Every enterScope here is matched by an exitScope on the same context before invoke returns,
    // and the inner scopes are nested inside this one.
    elnovia.impl.Runtime.enterScope(p1, 2105)
    val tmp0 = this.durableScrollState
    val tmp1 = this.tabGroup
    val tmp2 = this.tabsDndState
    val tmp3 = this.activeTabScrollTarget
    val tmp4 = this.activeTabCoordinatesRef
    val tmp5 = this.durableScrollState
    // The array lists the same five values the inner lambda reads; durableScrollState sits both
    // here as the first argument and at index 4 of the array.
    scrollAnchorPreserver(p1,tmp0,elnovia.impl.Runtime.closure(arrayOfNulls<Any>(5).apply {
          this[0] = tmp1
          this[1] = tmp2
          this[2] = tmp3
          this[3] = tmp4
          this[4] = tmp5
        },{ p1: ElnoviaContext ->
      // remember { MutableInteractionSource() }
      elnovia.impl.Runtime.enterScope(p1, 2091)
      val tmp6_0 = p1
      val tmp7_0 = tmp6_0
      val tmp9_0 = Unit
      // This remember block reads a key slot, overwrites it with Unit, then reads the value slot
      // that follows it. With no elnoviaState, both reads give null, so a new instance is built on
      // every call and nothing is stored.
      val tmp10_0 = tmp7_0.elnoviaState
      val tmp11_0 = if (tmp10_0 !=  null) {
        tmp10_0.loadAny()
      }
      else {
        null
      }
      val tmp12_0 = tmp7_0.elnoviaState
      if (tmp12_0 !=  null) {
        tmp12_0.storeAny(tmp9_0)
      }
      val tmp13_0 = tmp7_0.elnoviaState
      val tmp14_0 = if (tmp13_0 !=  null) {
        tmp13_0.loadAny()
      }
      else {
        null
      }
      // The stored value is reused only when the previous key was already Unit and a value exists.
      // On the first run the key read is null, so this falls through and creates a
      // MutableInteractionSource; later runs return that same source.
      val tmp15_0 = if (tmp11_0 == tmp9_0 && tmp14_0 != null) {
        tmp14_0
      }
      else {
        // A replaced value that observes remembering is told it has been forgotten before the new
        // one is created. Any exception is logged rather than rethrown, so one failing observer
        // cannot abort the composition.
        if (tmp14_0 is RememberObserver) {
          if (tmp7_0.elnoviaState != null) {
            val tmp31 = tmp7_0.elnoviaState
            val tmp32 = tmp31!!
            val tmp33 = tmp32.scopesProtected
            // scopesProtected is forced to true around the callback, and the finally block
            // restores the earlier value even if the callback throws.
            tmp32.scopesProtected = true
            try {
              try {
                (tmp14_0 as RememberObserver).onForgotten()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onForgotten on " + tmp14_0)
              }
            }
            finally {
              tmp32.scopesProtected = tmp33
            }
          }
          else {
            try {
              (tmp14_0 as RememberObserver).onForgotten()
            }
            catch (t: Throwable) {
              runtimeLogger.error(t, "Failed to call onForgotten on " + tmp14_0)
            }
          }
        }
        // Creation runs under the same protected flag when a state exists. onRemembered is called
        // only if the new object is a RememberObserver and a state is present.
        if (tmp7_0.elnoviaState != null) {
          val tmp34 = tmp7_0.elnoviaState
          val tmp35 = tmp34!!
          val tmp36 = tmp35.scopesProtected
          tmp35.scopesProtected = true
          try {
            val tmp37 = MutableInteractionSource()
            val tmp38_0 = tmp37
            if (tmp38_0 is RememberObserver) {
              if (tmp7_0.elnoviaState != null) {
                try {
                  (tmp38_0 as RememberObserver).onRemembered()
                }
                catch (t: Throwable) {
                  runtimeLogger.error(t, "Failed to call onRemembered on " + tmp38_0)
                }
              }
            }
            tmp37
          }
          finally {
            tmp35.scopesProtected = tmp36
          }
        }
        else {
          val tmp39 = MutableInteractionSource()
          val tmp40_0 = tmp39
          if (tmp40_0 is RememberObserver) {
            if (tmp7_0.elnoviaState != null) {
              try {
                (tmp40_0 as RememberObserver).onRemembered()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onRemembered on " + tmp40_0)
              }
            }
          }
          tmp39
        }
      }
      val tmp16_0 = tmp15_0
      val tmp17_0 = tmp7_0.elnoviaState
      // The chosen value is written back to the value slot, so the next recomposition's load at
      // the same position finds it.
      if (tmp17_0 !=  null) {
        tmp17_0.storeAny(tmp16_0)
      }
      // The cast assumes the slot holds what this block put there; a slot holding another type
      // would throw here.
      val tmp18 = tmp16_0 as MutableInteractionSource
      elnovia.impl.Runtime.exitScope(p1)
      val tmp19 = tmp18
      // Derives a hovered flag from the remembered source. The same source is later passed to
      // hoverable, so hover events on the Row feed this flag.
      val tmp20 = noriaCollectIsHoveredAsState(tmp19,p1)
      // remember { mutableStateOf(false) }
      elnovia.impl.Runtime.enterScope(p1, 2092)
      val tmp6_1 = p1
      val tmp7_1 = tmp6_1
      val tmp9_1 = Unit
      val tmp10_1 = tmp7_1.elnoviaState
      val tmp11_1 = if (tmp10_1 !=  null) {
        tmp10_1.loadAny()
      }
      else {
        null
      }
      val tmp12_1 = tmp7_1.elnoviaState
      if (tmp12_1 !=  null) {
        tmp12_1.storeAny(tmp9_1)
      }
      val tmp13_1 = tmp7_1.elnoviaState
      val tmp14_1 = if (tmp13_1 !=  null) {
        tmp13_1.loadAny()
      }
      else {
        null
      }
      // This is the same remember pattern, now keeping a MutableState<Boolean> that starts false
      // on the first run and keeps its value afterwards.
      val tmp15_1 = if (tmp11_1 == tmp9_1 && tmp14_1 != null) {
        tmp14_1
      }
      else {
        if (tmp14_1 is RememberObserver) {
          if (tmp7_1.elnoviaState != null) {
            val tmp31 = tmp7_1.elnoviaState
            val tmp32 = tmp31!!
            val tmp33 = tmp32.scopesProtected
            tmp32.scopesProtected = true
            try {
              try {
                (tmp14_1 as RememberObserver).onForgotten()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onForgotten on " + tmp14_1)
              }
            }
            finally {
              tmp32.scopesProtected = tmp33
            }
          }
          else {
            try {
              (tmp14_1 as RememberObserver).onForgotten()
            }
            catch (t: Throwable) {
              runtimeLogger.error(t, "Failed to call onForgotten on " + tmp14_1)
            }
          }
        }
        if (tmp7_1.elnoviaState != null) {
          val tmp34 = tmp7_1.elnoviaState
          val tmp35 = tmp34!!
          val tmp36 = tmp35.scopesProtected
          tmp35.scopesProtected = true
          try {
            val tmp37 = mutableStateOf<Boolean>(false)
            val tmp38_0 = tmp37
            if (tmp38_0 is RememberObserver) {
              if (tmp7_1.elnoviaState != null) {
                try {
                  (tmp38_0 as RememberObserver).onRemembered()
                }
                catch (t: Throwable) {
                  runtimeLogger.error(t, "Failed to call onRemembered on " + tmp38_0)
                }
              }
            }
            tmp37
          }
          finally {
            tmp35.scopesProtected = tmp36
          }
        }
        else {
          val tmp39 = mutableStateOf<Boolean>(false)
          val tmp40_0 = tmp39
          if (tmp40_0 is RememberObserver) {
            if (tmp7_1.elnoviaState != null) {
              try {
                (tmp40_0 as RememberObserver).onRemembered()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onRemembered on " + tmp40_0)
              }
            }
          }
          tmp39
        }
      }
      val tmp16_1 = tmp15_1
      val tmp17_1 = tmp7_1.elnoviaState
      if (tmp17_1 !=  null) {
        tmp17_1.storeAny(tmp16_1)
      }
      val tmp21 = tmp16_1 as MutableState<Boolean>
      elnovia.impl.Runtime.exitScope(p1)
      val alwaysShowCloseButton = tmp21
      elnovia.impl.Runtime.enterScope(p1, 2093)
      // The subscription receives the boolean state itself rather than its current value, so the
      // listener can read and change it after this composition ends.
      p1.windowSubscription(TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x1(alwaysShowCloseButton))
      val tmp22 = Unit
      elnovia.impl.Runtime.exitScope(p1)
      elnovia.impl.Runtime.enterScope(p1, 2104)
      val tmp23: Modifier = Modifier
      elnovia.impl.Runtime.enterScope(p1, 2094)
      // The focus binding is obtained in its own scope from the tab group and then placed first in
      // the modifier chain.
      val tmp41 = rememberTabGroupFocusBinding(p1,this.tabGroup)
      elnovia.impl.Runtime.exitScope(p1)
      // The order of modifiers is focus binding, then full height, then hover tracking through the
      // remembered interaction source.
      val tmp42 = tmp23
        .focusBinding(tmp41)
        .fillMaxHeight()
        .hoverable(tmp19)
      // The Row content gets seven values: the tab group, the drag-and-drop state, the
      // close-button state, the hovered flag, the scroll target, the coordinates reference and the
      // scroll state. The separate content object is built from the same seven values taken from
      // this instance's fields.
      p1.Row(tmp42, content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(7).apply {
            this[0] = tmp1
            this[1] = tmp2
            this[2] = tmp21
            this[3] = tmp20
            this[4] = tmp3
            this[5] = tmp4
            this[6] = tmp0
          },TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2(this.tabGroup,this.tabsDndState,alwaysShowCloseButton,tmp20,this.activeTabScrollTarget,this.activeTabCoordinatesRef,this.durableScrollState)))
      val tmp24 = Unit
      elnovia.impl.Runtime.exitScope(p1)
    }))
    // After the anchor preserver returns, the outer scope opened at the top of invoke is closed;
    // the result is Unit.
    val tmp25 = Unit
    elnovia.impl.Runtime.exitScope(p1)
  }
}
