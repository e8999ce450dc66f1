/*
 * Returns swiftVersionSchema, typed only as Any, each time it is invoked.
 */
package fleet.mercury.frontend

internal object SwiftVersionSwiftVersionClosure : () -> Any {
  override fun invoke(): Any = swiftVersionSchema
}
