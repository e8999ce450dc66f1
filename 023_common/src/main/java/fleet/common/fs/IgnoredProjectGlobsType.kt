/*
 * Supplies the reflected Kotlin type List<String>, which typeOf builds on each call.
 */
package fleet.common.fs

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object IgnoredProjectGlobsType : () -> KType {
    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(): KType {
        return typeOf<List<String>>()
    }
}
