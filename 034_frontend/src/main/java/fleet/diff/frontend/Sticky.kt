/*
 * Lays out the builder content in a culling layout that can pin it to the top of the visible rect
 * as that rect moves. The outer measure policy claims the full max constraints and gives the
 * visible rect to a layout callback. That callback decides whether the content sticks, then reuses
 * or builds an inner MeasurePolicy held in the context's elnoviaState. The inner policy measures
 * the first child and places it at the sticky y, clamped inside the rect. Each enterScope is
 * paired with an exitScope around its scope.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect

import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope

import elnovia.ElnoviaContext
import elnovia.impl.loadAny
import elnovia.impl.storeAny

@Composable
fun ElnoviaContext.sticky(
  sticky: Boolean,
  yoff: Int = 0,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  elnovia.impl.Runtime.enterScope(this, 240)
  CullingLayout(measurePolicy = elnovia.impl.Runtime.closure(arrayOfNulls<Any?>(3).apply {
    this[0] = sticky
    this[1] = builder
    this[2] = yoff
  }, { measureScope: CullingLayoutMeasureScope, constraints: Constraints ->
    val height = constraints.maxHeight
    val width = constraints.maxWidth
    measureScope.layout(width, height, content = elnovia.impl.Runtime.closure(arrayOfNulls<Any?>(3).apply {
      this[0] = sticky
      this[1] = builder
      this[2] = yoff
    }, { layoutContext: ElnoviaContext, rect: IntRect ->
      val v = rect.topLeft
      run {
        // Content sticks only when sticky is requested and the rect's top-left y is nonzero; at y
        // 0 the child sits at yoff.
        val sticks = sticky && (v.y != 0)
        run {
          elnovia.impl.Runtime.enterScope(layoutContext, 239)
          // Measure policy is cached and only recreated when the offset or the viewport changes
          val signalParam = Triple(yoff, v, rect)
          val values = layoutContext
          val oldKey = values.elnoviaState?.loadAny()
          values.elnoviaState?.storeAny(signalParam)
          val oldValue = values.elnoviaState?.loadAny()
          // The previous value is reused only when the stored key equals the new Triple and a
          // value exists; otherwise a new policy is built.
          val _save_v277 = if (oldKey == signalParam && oldValue != null) {
            oldValue
          } else {
            // A replaced value that observes remembering gets onForgotten with scopes protected.
            // The flag is restored in finally, and errors are logged, not rethrown.
            if (oldValue is RememberObserver) {
              val forgottenState = values.elnoviaState
              val forgottenWasProtected = forgottenState?.scopesProtected ?: false
              forgottenState?.scopesProtected = true
              try {
                try {
                  oldValue.onForgotten()
                } catch (throwable: Throwable) {
                  runtimeLogger.error(throwable, "Failed to call onForgotten on $oldValue")
                }
              } finally {
                forgottenState?.scopesProtected = forgottenWasProtected
              }
            }
            val state = values.elnoviaState
            val scopesWereProtected = state?.scopesProtected ?: false
            // Scopes stay protected while the new policy is built, and the prior flag comes back
            // even if building throws.
            state?.scopesProtected = true
            try {
              run {
                val createPolicy = elnovia.impl.Runtime.closure(arrayOfNulls<Any?>(4).apply {
                  this[0] = sticks
                  this[1] = v
                  this[2] = yoff
                  this[3] = rect
                }, { measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints ->
                  val placeable = measurables.first().measure(constraints)
                  run {
                    // For example, v.y 120 and yoff 8 give y 128 when sticking, and 8 otherwise.
                    val y = if (sticks) {
                      v.y + yoff
                    } else {
                      yoff
                    }
                    measureScope.layout(constraints.maxWidth, constraints.maxHeight) {
                      // The bottom clamp keeps the child inside rect.bottom: bottom 100, height 30
                      // and y 128 give 70. If the child is taller than rect.bottom, coerceAtLeast
                      // pins it at 0.
                      placeable.place(rect.topLeft.x, minOf(y, rect.bottom - placeable.height).coerceAtLeast(0))
                    }
                  }
                })
                // The untyped closure is cast to the function type that the MeasurePolicy
                // constructor takes.
                val createPolicy2 = createPolicy as Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>
                val policy = MeasurePolicy(createPolicy2)
                if (policy is RememberObserver && values.elnoviaState != null) {
                  try {
                    policy.onRemembered()
                  } catch (throwable: Throwable) {
                    runtimeLogger.error(throwable, "Failed to call onRemembered on $policy")
                  }
                }
                policy
              }
            } finally {
              state?.scopesProtected = scopesWereProtected
            }
          }
          // The chosen policy, reused or new, is stored back so the next pass can compare against
          // it.
          values.elnoviaState?.storeAny(_save_v277)
          val policy = _save_v277 as MeasurePolicy
          // Closes this callback's scope before the child Layout is emitted.
          elnovia.impl.Runtime.exitScope(layoutContext)
          layoutContext.Layout(builder, measurePolicy = policy)
        }
      }
    }))
  }))
  elnovia.impl.Runtime.exitScope(this)
}
