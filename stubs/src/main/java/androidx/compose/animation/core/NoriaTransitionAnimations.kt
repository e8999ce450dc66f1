// Stand-in for noriaAnimateFloat/noriaAnimateValue, which the IDE maker's Compose fork adds: the transition animations taking the view context.
package androidx.compose.animation.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/** A float running from [initialValue] to [targetValue] and on as [animationSpec] repeats it. */
@Composable
fun InfiniteTransition.noriaAnimateFloat(
  initialValue: Float,
  targetValue: Float,
  animationSpec: InfiniteRepeatableSpec<Float>,
  label: String = "FloatAnimation",
): State<Float> = animateFloat(initialValue, targetValue, animationSpec, label)

@Composable
fun InfiniteTransition.noriaAnimateFloat(
  context: ElnoviaContext,
  initialValue: Float,
  targetValue: Float,
  animationSpec: InfiniteRepeatableSpec<Float>,
  label: String = "FloatAnimation",
): State<Float> = animateFloat(initialValue, targetValue, animationSpec, label)

/** A value following this transition's state through [targetValueByState]. */
@Composable
inline fun <S, T, V : AnimationVector> Transition<S>.noriaAnimateValue(
  context: ElnoviaContext,
  typeConverter: TwoWayConverter<T, V>,
  noinline transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<T> = { spring() },
  label: String = "ValueAnimation",
  targetValueByState: (state: S) -> T,
): State<T> = animateValue(typeConverter, { transitionSpec(this) }, label) { targetValueByState(it) }

@Composable
inline fun <S> Transition<S>.noriaAnimateFloat(
  context: ElnoviaContext,
  noinline transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<Float> = { spring() },
  label: String = "FloatAnimation",
  targetValueByState: (state: S) -> Float,
): State<Float> = animateFloat({ transitionSpec(this) }, label) { targetValueByState(it) }

@Composable
inline fun <S> Transition<S>.noriaAnimateFloat(
  noinline transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<Float> = { spring() },
  label: String = "FloatAnimation",
  targetValueByState: (state: S) -> Float,
): State<Float> = animateFloat({ transitionSpec(this) }, label) { targetValueByState(it) }
