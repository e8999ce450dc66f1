/*
 * Supplies a MyLocation default location through the builder, yielding MyLocation("default!") when
 * the required "foo" value is true and null otherwise.
 */
package fleet.frontend.navigation

import elnovia.model.LastAppearedDataKey

internal object ViewDslTestClosure1x1 : (DefaultLocationBuilder<MyLocation>) -> DefaultLocation<MyLocation> {
  override fun invoke(builder: DefaultLocationBuilder<MyLocation>): DefaultLocation<MyLocation> {
    val FooKey = LastAppearedDataKey<Boolean>("foo")
    val foo = builder.required(FooKey)
    return builder.DefaultLocation {
      if (getValue(foo)) MyLocation("default!") else null
    }
  }
}
