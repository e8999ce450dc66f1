package fleet.compose.theme

// Adapts a two-argument suspend function so it can be passed as a combine transform
internal class JobsCombinedStateFlowCellClosure1x1<T1, T2, R>(private val transform: suspend (T1, T2) -> R)
    : suspend (T1, T2) -> R {
  /**
   * Forwards both arguments unchanged, so the result is exactly what the wrapped transform
   * returns.
   */
  override suspend fun invoke(first: T1, second: T2): R = transform(first, second)
}
