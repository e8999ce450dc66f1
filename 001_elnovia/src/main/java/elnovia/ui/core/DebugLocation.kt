/*
 * Wraps a function, string or class as an opaque debug location.
 */
package elnovia.ui.core

import kotlin.jvm.JvmInline

import elnovia.impl.Closure

@JvmInline value class DebugLocation private constructor(val value: Any) {

    constructor(function: Function<*>) : this(
        (if (function is Closure<*, *>) function.f.javaClass
        else function.javaClass) as Any
    )

    constructor(string: String) : this(string as Any)

    constructor(clazz: Class<*>) : this(clazz as Any)

}
