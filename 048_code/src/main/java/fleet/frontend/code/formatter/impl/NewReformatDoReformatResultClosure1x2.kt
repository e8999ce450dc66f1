/*
 * Predicate that returns true only for IllegalArgumentException and false for everything else.
 */
package fleet.frontend.code.formatter.impl

internal class NewReformatDoReformatResultClosure1x2 : suspend (Throwable) -> Boolean {
  override suspend fun invoke(throwable: Throwable): Boolean {
    return throwable is IllegalArgumentException
  }
}
