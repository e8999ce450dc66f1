/*
 * Builds a column, spaced 20dp apart, that holds a checkbox and a fading red box, both driven by
 * one remembered boolean state. Inside the column, a hand-written remember keyed on Unit loads the
 * previous key and value from the context's elnoviaState, reuses the value when the key matches,
 * and otherwise creates mutableStateOf(true) and stores it. That MutableState is passed to the
 * checkbox's handler object and read to set the checkbox, its label and AnimatedVisibility's
 * visible flag. Each composable call is bracketed by Runtime.enterScope and exitScope with a fixed
 * number, and each enterScope is paired with an exitScope on the same context.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext
import elnovia.impl.loadAny
import elnovia.impl.storeAny

/**
 * The object holds no fields of its own, so the visibility state is kept only through the
 * context's elnoviaState.
 */
internal object AnimationsAnimationExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(example: ElnoviaContext) {
        elnovia.impl.Runtime.enterScope(example, 38)
        // The column closure captures nothing, so it gets an empty capture array; the receiver is
        // cast to ElnoviaContext throughout, which fails unless Column supplies a context as its
        // ColumnScope.
        example.Column(verticalArrangement = Arrangement.spacedBy(20.dp), content = elnovia.impl.Runtime.closure<@Composable ColumnScope.() -> Unit>(arrayOfNulls<Any?>(0), @Composable fun ColumnScope.() {
            elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 34)
                        val rememberScope = this as ElnoviaContext
                        val rememberScopeInner = rememberScope
                        val key1 = Unit
                        val elnoviaState = rememberScopeInner.elnoviaState
                        // key holds what loadAny returns before this run's key1 is stored, so on a
                        // first run, or with no elnoviaState, key is null, null == Unit is false,
                        // and a fresh state is made.
                        val key = if (elnoviaState != null) elnoviaState.loadAny() else null
                        val elnoviaState1 = rememberScopeInner.elnoviaState
                        if (elnoviaState1 != null) {
                            elnoviaState1.storeAny(key1)
                        }
                        val elnoviaState2 = rememberScopeInner.elnoviaState
                        // The value is loaded only after the key has been stored, and the chosen
                        // value is written back after the decision below, so key and value keep
                        // the same order on every run.
                        val value = if (elnoviaState2 != null) elnoviaState2.loadAny() else null
                        // A stored value is reused only when the key matches and it is non-null;
                        // with no elnoviaState both loads are null, so a new state is created every
                        // run.
                        val rememberedValue = if (key == key1 && value != null) {
                            value
                        } else {
                            if (value is RememberObserver) {
                                // the previously stored observer is forgotten before a new value is created
                                val protectingScope = rememberScopeInner

                                if (protectingScope.elnoviaState != null) {
                                    val elnoviaState3 = protectingScope.elnoviaState!!
                                    val protectingState = elnoviaState3
                                    // The previous scopesProtected is saved and restored in
                                    // finally, so a nested protected section leaves the outer flag
                                    // as it found it even when the call inside fails.
                                    val oldValue = protectingState.scopesProtected
                                    protectingState.scopesProtected = true
                                    try {
                                        try {
                                            // Exceptions from onForgotten are logged and not
                                            // rethrown, so a failing observer does not stop the
                                            // new state from being created.
                                            value.onForgotten()
                                        } catch (throwable: Throwable) {
                                            runtimeLogger.error(throwable, "Failed to call onForgotten on $value")
                                        }
                                    } finally {
                                        protectingState.scopesProtected = oldValue
                                    }
                                } else {
                                    try {
                                        value.onForgotten()
                                    } catch (throwable: Throwable) {
                                        runtimeLogger.error(throwable, "Failed to call onForgotten on $value")
                                    }
                                }
                            }
                            val protectingScope = rememberScopeInner

                            if (protectingScope.elnoviaState != null) {
                                val elnoviaState3 = protectingScope.elnoviaState!!
                                val protectingState = elnoviaState3
                                val oldValue = protectingState.scopesProtected
                                protectingState.scopesProtected = true
                                try {
                                    // The state starts as true, so on a first run the checkbox is
                                    // checked and the box is shown.
                                    mutableStateOf(true)
                                        .also { itValue ->
                                            if (itValue is RememberObserver) {
                                                if (rememberScopeInner.elnoviaState != null) {
                                                    try {
                                                        itValue.onRemembered()
                                                    } catch (throwable: Throwable) {
                                                        runtimeLogger.error(throwable, "Failed to call onRemembered on $itValue")
                                                    }
                                                }
                                            }
                                        }
                                } finally {
                                    protectingState.scopesProtected = oldValue
                                }
                            } else {
                                // With no elnoviaState, the state is created unprotected, the
                                // inner check skips onRemembered, and the store below is skipped
                                // as well, so the state lasts only for this run.
                                mutableStateOf(true)
                                    .also { itValue ->
                                        if (itValue is RememberObserver) {
                                            if (rememberScopeInner.elnoviaState != null) {
                                                try {
                                                    itValue.onRemembered()
                                                } catch (throwable: Throwable) {
                                                    runtimeLogger.error(throwable, "Failed to call onRemembered on $itValue")
                                                }
                                            }
                                        }
                                    }
                            }
                        }
                        // Storing the chosen value, whether reused or new, fills the slot that the
                        // next run's value load reads.
                        val elnoviaState3 = rememberScopeInner.elnoviaState
                        if (elnoviaState3 != null) {
                            elnoviaState3.storeAny(rememberedValue)
                        }
                        // The cast expects the slot to hold the MutableState<Boolean> made above;
                        // this one object is shared by the checkbox handler and the reads below.
                        val isVisible = rememberedValue as MutableState<Boolean>
                        elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
            // Each call reads isVisible.value afresh, so the checkbox, its label and the
            // visibility flag each get the value current at their point of use; for example, false
            // gives an unchecked box labelled Hidden.
            fun isVisibleValue(): Boolean = isVisible.value
            val checked = isVisibleValue()
            val visibilityLabel = if (isVisibleValue()) "Visible" else "Hidden"

            // The checkbox gets the shared state through
            // AnimationsAnimationExamplesClosure1x4x1x1, and its label follows the same value.
            elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 35)
            (this as ElnoviaContext).Checkbox(checked, AnimationsAnimationExamplesClosure1x4x1x1(isVisible), visibilityLabel)
                        elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
            elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 37)
            // fadeIn and fadeOut animate the box in and out when the value read by
            // isVisibleValue() changes between runs.
            AnimatedVisibility(visible = isVisibleValue(), enter = fadeIn(), exit = fadeOut(), content = elnovia.impl.Runtime.closure<@Composable AnimatedVisibilityScope.() -> Unit>(arrayOfNulls<Any?>(0), @Composable fun AnimatedVisibilityScope.() {
                // This inner scope is entered and exited on the outer example context, not on the
                // AnimatedVisibilityScope receiver, and the box is emitted through that outer
                // context too.
                elnovia.impl.Runtime.enterScope(example, 36)
                // The animated content is a 40dp red square at half alpha.
                example.Box(Modifier.background(Color.Red.applyAlpha(0.5f)).size(40.dp))
                        elnovia.impl.Runtime.exitScope(example)
            }))
                        elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
        }))
        elnovia.impl.Runtime.exitScope(example)
    }
}
